package com.privoro.beardialer;

/** Helper of the social-account screen; the screen only keeps it, so it holds just its owner. */
class SocialAccountHelper
{
    final BearDialerContactSocialAccount activity;

    SocialAccountHelper(BearDialerContactSocialAccount activity)
    {
        super();
        this.activity = activity;
    }
}
