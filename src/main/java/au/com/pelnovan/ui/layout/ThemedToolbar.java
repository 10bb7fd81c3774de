/*
 * Custom toolbar that inflates the toolbar layout and exposes its parts: navigation icon, logo or
 * heading, a reload or menu icon, a notification button with unread indicator, home icon, text
 * menu and email tab icon. Every constructor inflates before calling init, because init looks up
 * the child views by id and they exist only after inflation. Three prepare methods recolor the
 * icons, heading and background for a transparent, light or primary look. The remaining methods
 * swap icons, toggle visibility, attach click listeners or hand out child views for direct
 * changes.
 */
package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import au.com.pelnovan.R;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class ThemedToolbar extends FrameLayout {

    /**
     * Kept for the color and theme lookups in the prepare methods.
     */
    private Context context;

    public ThemedToolbar(Context context) {
        super(context);
        this.context = context;
        inflate(context, R.layout.toolbar,this);
        init();
    }

    public ThemedToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflate(context, R.layout.toolbar,this);
        init();
    }

    public ThemedToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.toolbar,this);
        init();
    }


    /**
     * Declared without initialisers, so the values init assigns are not reset even though these
     * declarations come after the constructors.
     */
    ImageView toolbarNav;
    ImageView toolbarLogo;
    RobotoTextView toolbarHeading;
    ImageView toolbarReload;
    ImageView toolbarNotificationIcon;
    ImageView toolbarUnreadIndicator;
    FrameLayout toolbarNotification;
    FrameLayout toolbar;

    LinearLayout menuIconContainer;
    FrameLayout menuContainerFrame;
    RobotoTextView textMenu;

    ImageView toolbarTabEmail;

    ImageView toolbarHome;

    /**
     * Each id must exist in the toolbar layout; findViewById gives null for a missing one, and the
     * methods that use that field then throw NullPointerException.
     */
    private void init()
    {
        toolbarNav = (ImageView)findViewById(R.id.toolbar_nav);
        toolbarLogo = (ImageView)findViewById(R.id.toolbar_logo);
        toolbarHeading = (RobotoTextView) findViewById(R.id.toolbar_heading);
        toolbarReload = (ImageView)findViewById(R.id.toolbar_reload);
        toolbarNotificationIcon = (ImageView)findViewById(R.id.toolbar_notification_icon);
        toolbarUnreadIndicator = (ImageView)findViewById(R.id.toolbar_unread_indicator);
        toolbarNotification = (FrameLayout)findViewById(R.id.toolbar_notification);
        toolbarHome = (ImageView)findViewById(R.id.toolbar_home);
        toolbar = (FrameLayout)findViewById(R.id.toolbar);

        textMenu = findViewById(R.id.text_menu);
        menuIconContainer = findViewById(R.id.menu_icon_container);
        menuContainerFrame = findViewById(R.id.menu_container_frame);
        toolbarTabEmail = (ImageView)findViewById(R.id.toolbar_tab_email);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden email icon gives up its space in the layout.
     */
    public void setToolbarTabEmailVisibility(boolean shouldShow){
        if(shouldShow){
            toolbarTabEmail.setVisibility(View.VISIBLE);
        }else{
            toolbarTabEmail.setVisibility(View.GONE);
        }
    }

    public void setToolbarTabEmailClickListener(OnClickListener listener){
        toolbarTabEmail.setOnClickListener(listener);
    }

    /**
     * Unlike the other two themes, this one leaves the text menu's color and the email icon's
     * visibility as they were.
     */
    public void prepareTransparentTheme(){
        toolbarNav.setColorFilter(Color.WHITE);
        toolbarHeading.setTextColor(Color.WHITE);
        toolbarReload.setColorFilter(Color.WHITE);
        toolbarNotificationIcon.setColorFilter(Color.WHITE);
        toolbarHome.setColorFilter(Color.WHITE);
        // All three themes set this same home icon resource and rely on the color filter for its
        // tint.
        toolbarHome.setImageResource(R.drawable.ic_icon_home_black);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
    }

    public void prepareLightTheme(){
        toolbarNav.setColorFilter(context.getResources().getColor(R.color.toolbar_light_txt));
        toolbarHeading.setTextColor(context.getResources().getColor(R.color.toolbar_light_txt));
        toolbarReload.setColorFilter(context.getResources().getColor(R.color.toolbar_light_txt));
        toolbarNotificationIcon.setColorFilter(context.getResources().getColor(R.color.toolbar_light_txt));
        toolbarHome.setColorFilter(context.getResources().getColor(R.color.toolbar_light_txt));
        toolbarHome.setImageResource(R.drawable.ic_icon_home_black);
        toolbar.setBackgroundColor(context.getResources().getColor(R.color.toolbar_light_bg));
        textMenu.setTextColor(context.getResources().getColor(R.color.toolbar_light_txt));
        // Only the light theme hides the email icon; preparePrimaryTheme called afterwards does
        // not show it again, so setToolbarTabEmailVisibility is needed for that.
        toolbarTabEmail.setVisibility(View.GONE);
    }

    public void preparePrimaryTheme(){
        toolbarNav.setColorFilter(Color.WHITE);
        toolbarHeading.setTextColor(Color.WHITE);
        toolbarReload.setColorFilter(Color.WHITE);
        toolbarNotificationIcon.setColorFilter(Color.WHITE);
        toolbarHome.setColorFilter(Color.WHITE);
        toolbarHome.setImageResource(R.drawable.ic_icon_home_black);
        // The background takes ThemeSettings.getColor with 0, the same call BottomView uses for a
        // selected item.
        toolbar.setBackgroundColor(ThemeSettings.getColor(context,0));
        textMenu.setTextColor(Color.WHITE);
    }

    public void setNavigationClickListener(OnClickListener listener)
    {
        toolbarNav.setOnClickListener(listener);
    }

    public void setToolbarNotificationClickListener(OnClickListener listener)
    {
        toolbarNotification.setOnClickListener(listener);
    }

    /**
     * Attaches to the reload image view, and updateMenuIcon changes the picture of that same view,
     * so one slot serves as both the reload button and the menu button.
     */
    public void setToolbarMenuClickListener(OnClickListener listener)
    {
        toolbarReload.setOnClickListener(listener);
    }

    public void updateMenuIcon(int menuIconResource)
    {
        toolbarReload.setImageResource(menuIconResource);
    }

    public void showHeading()
    {
        toolbarLogo.setVisibility(GONE);
        toolbarHeading.setVisibility(VISIBLE);
    }

    public void showLogo()
    {
        toolbarLogo.setVisibility(VISIBLE);
        toolbarHeading.setVisibility(GONE);
    }

    public void setHeaderText(String headerText)
    {
        // Switches to the heading first, so setting text always hides the logo.
        showHeading();
        toolbarHeading.setText(headerText);
    }

    public void setHeaderText(int textResource)
    {
        showHeading();
        toolbarHeading.setText(textResource);
    }

    public void setToolbarHomeClickListener(OnClickListener listener)
    {
        toolbarHome.setOnClickListener(listener);
    }

    /**
     * Changes only the image; what a tap does comes from setNavigationClickListener.
     */
    public void setNavigationMenu()
    {
        setNavigationIcon(R.drawable.menu_icon_01);
    }

    public void setNavigationBack()
    {
        setNavigationIcon(R.drawable.ic_back);
    }

    public void setNavigationIcon(int resource)
    {
        toolbarNav.setImageResource(resource);
    }

    /**
     * Returns the live view, so changes made through it, such as a color filter, can be
     * overwritten by a later prepare method.
     */
    public ImageView getToolbarNav()
    {
        return toolbarNav;
    }

    public ImageView getToolbarLogo()
    {
        return toolbarLogo;
    }

    public RobotoTextView getToolbarHeading()
    {
        return toolbarHeading;
    }

    public ImageView getToolbarReload()
    {
        return toolbarReload;
    }

    public ImageView getToolbarNotificationIcon()
    {
        return toolbarNotificationIcon;
    }

    public ImageView getToolbarUnreadIndicator()
    {
        return toolbarUnreadIndicator;
    }

    public FrameLayout getToolbarNotification()
    {
        return toolbarNotification;
    }

    public FrameLayout getToolbar()
    {
        return toolbar;
    }

    public void hideHomeIcon()
    {
        toolbarHome.setVisibility(GONE);
    }

    public void showHomeIcon()
    {
        toolbarHome.setVisibility(VISIBLE);
    }


    /**
     * The icon container becomes INVISIBLE and keeps its space, while hideTextMenu hides the text
     * with GONE, so the two states do not size the toolbar the same way.
     */
    public void showTextMenu()
    {
        menuIconContainer.setVisibility(INVISIBLE);
        textMenu.setVisibility(VISIBLE);
    }

    public void hideTextMenu()
    {
        textMenu.setVisibility(GONE);
        menuIconContainer.setVisibility(VISIBLE);
    }

    public void setTextMenuClickListener(OnClickListener listener)
    {
        textMenu.setOnClickListener(listener);
    }
}
