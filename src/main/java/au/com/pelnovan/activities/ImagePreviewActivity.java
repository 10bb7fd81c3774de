/*
 * Shows a full-screen, swipeable gallery of image files whose paths and starting index arrive as
 * intent extras. initView loads the extras and wires a ViewPager to an adapter that loads each
 * file through the application's image loader. It also builds one tappable indicator dot per
 * image, and a page listener keeps the dots in step with the visible page. Closing finishes the
 * activity with a fade and zoom-out transition.
 */
package au.com.pelnovan.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.transformer.ReaderViewPagerTransformer;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends ActivityBase {
	private View view;
	private ArrayList<ImageView> imageViews;
private LinearLayout bottomLayout;
private ArrayList<String> imageList;
private ViewPager viewPager;
private int currentPosition;
private int margin,height;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.profile_image_show, null, false);
		inflateContainer(view);
		imageViews=new ArrayList<>();
		// margin is the gap around each indicator dot and height is each dot's width and height,
		// both in pixels.
		margin = getResources().getDimensionPixelSize(R.dimen.padding_fourdp);
		height = getResources().getDimensionPixelOffset(R.dimen.padding_eightdp);
		hideBar();
		initView();
	}

	private void initView() {
		// Any exception during setup is caught and printed, and the activity stays open with
		// whatever views were set up before it.
		try{

			getIntentData();
			bottomLayout=(LinearLayout)view.findViewById(R.id.viewpager_bottom);
			final ImageView closeImage = (ImageView) view.findViewById(R.id.close_image);
			viewPager = (ViewPager)view.findViewById(R.id.image_view_pager);
			viewPager.setPageTransformer(true,new ReaderViewPagerTransformer(ReaderViewPagerTransformer.TransformType.DEPTH));
			ImagePagerAdapter imagePagerAdapter =new ImagePagerAdapter();
			viewPager.setAdapter(imagePagerAdapter);

				viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {
						// Marks only the dot at the selected position. The dot list holds one
						// entry per image, in the order setPointerImages built them.
						final int size = imageList.size();
						for (int i = 0; i < size; i++) {
							if (i == position) {

								imageViews.get(i).setImageResource(R.drawable.image_selected_circle);
							} else {
								imageViews.get(i).setImageResource(R.drawable.image_normal_circle);

							}
						}

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});



			// The dots must exist before setCurrentItem so the page listener can index them; dot 0
			// is marked selected when it is built.
			setPointerImages();
			viewPager.setCurrentItem(currentPosition);
			closeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private void setPointerImages() {
		final int size= imageList.size();
		for (int i = 0; i < size; i++) {
			final ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.image_normal_circle);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
			params.setMargins(margin, margin, margin, margin);
			imageView.setLayoutParams(params);
			// temp copies the loop index as an effectively final value for the click listener.
			final int temp = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(temp);
				}
			});
			bottomLayout.addView(imageView);
			imageViews.add(imageView);
			if (i == 0) {
				imageView.setImageResource(R.drawable.image_selected_circle);
			}
		}
	}




	/*
     This method for get intent values..
     */
	private void getIntentData() {
		// Without extras, imageList stays null and currentPosition stays 0; a missing position key
		// also reads as 0.
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			parseProfileImages(bundle.getStringArrayList("imageList"));
			currentPosition = bundle.getInt("position");
		}
	}
/*
Parse the profile images
 */

	private void parseProfileImages(ArrayList<String> pictureList) {

		// imageList ends up referring to the list passed in.
		if (imageList == null)
			imageList = new ArrayList<>();

		imageList.clear();
		imageList = pictureList;
	}


	@Override
	public void onBackPressed() {


		// The transition is applied right after finish so the closing animation replaces the
		// default one.
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_out);


	}


	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageList.size();
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View imageLayout = getLayoutInflater().inflate(R.layout.image_pager_item_preview,
					container, false);

			final ImageView mainImageView = imageLayout.findViewById(R.id.main_image);
			mainImageView.setImageResource(R.drawable.dummy);
			final File imgFile = new File(imageList.get(position));

			if (imgFile.exists()) {
				MainApplication.getInstance().getImageLoader().displayImage(Uri.fromFile(imgFile).toString(), mainImageView);
			}

			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}
	}


}
