/*
 * Mutable holder pairing an image string with an app name, plus a user role, theme colour and
 * username set through setters.
 */
package au.com.pelnovan.utils;

public class ViewItem {

    public ViewItem(String image, String app_name) {
        this.image = image;
        this.app_name = app_name;
    }


    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    String app_name;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    /**
     * Only username gets a default, an empty string, in both constructors; userRole and themecolor
     * stay null until set. The fields are package-private, so classes in this package can read
     * them without the getters.
     */
    String userRole, themecolor, username = "";


    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }


    public String getThemecolor() {
        return themecolor;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ViewItem() {
        this.username = "";
    }
}
