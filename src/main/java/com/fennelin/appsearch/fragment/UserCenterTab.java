/*
 * Lists the user-center tabs, each pairing a title with the fragment class to create and an int
 * flag. The own-user and other-user variants reuse the same fragment classes.
 */
package com.fennelin.appsearch.fragment;

public enum UserCenterTab
{
    /**
     * LocalApp and AppShare both carry flag 0.
     */
    LocalApp("本机应用", UserCenterLocalAppFragment.class, 0),
    MyFavorite("我的收藏", UserCenterFavoriteFragment.class, 2),
    MyShare("我的分享", UserCenterShareFragment.class, 3),
    AppShare("ta的应用", UserCenterAppShareFragment.class, 0),
    OtherFavorite("ta的收藏", UserCenterFavoriteFragment.class, 2),
    OtherShare("ta的分享", UserCenterShareFragment.class, 3);
    public String title;// tab标题
    public Class<?> fragmentClass;// Fragment实现Class
    public int type;// sent as the fragement_flag argument

    private UserCenterTab(String title, Class<?> fragmentClass, int type)
    {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.type = type;
    }

}
