/*
 * Lays one-time guide overlays over an activity. Each guide entry point reads its ConfigGuide flag
 * and continues only when the flag is false. It then inflates the guide layout at full size and
 * appends it to the activity's own root layout. A callback makes the whole overlay clickable: a
 * tap sets that flag to true through ConfigGuide and hides the view.
 */
package com.dravivan.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dravivan.config.ConfigGuide;
import com.dravivan.org.R;
import com.lanmenix.util.LogUtil;

public class AddGuideUtils {

	private static final String TAG = AddGuideUtils.class.getSimpleName();

	/**
	 * Callback that receives the inflated guide view after the attempt to attach it, so it can
	 * wire up click handling.
	 */
	public static interface OnViewOnClick {
		public void onViewClick(View _view);
	}

	/**
	 * A null activity does nothing. A null callback throws inside the try; the exception is
	 * logged, and the view stays attached with no click handler.
	 */
	public static void addSignGuide(Activity _activity, int _layoutId,
			OnViewOnClick _onViewOnClick) {
		if (_activity != null) {
			try {
				// Inflating with a null parent ignores the layout root's layout_ attributes, which
				// is why full-size params are set by hand next.
				View _view = _activity.getLayoutInflater().inflate(_layoutId,
						null);
				RelativeLayout.LayoutParams _paramsRelative = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				_view.setLayoutParams(_paramsRelative);
				// Attaching comes before the callback. setChildToRootView logs its own failures,
				// so the callback still runs when attaching failed.
				setChildToRootView(_activity, _view);
				_onViewOnClick.onViewClick(_view);
			} catch (Exception _e) {
				LogUtil.e(TAG, _e);
			}
		}
	}

	// adds the view to the first child of the activity's content view
	private static void setChildToRootView(Activity _activity, View _childView) {
		try {
			// Walks from the decor view to the android.R.id.content frame, then to its first
			// child, which is the layout set by setContentView.
			ViewGroup _viewGroupFirst = (ViewGroup) _activity.getWindow()
					.getDecorView();
			ViewGroup _viewGroupSecond = (ViewGroup) _viewGroupFirst
					.findViewById(android.R.id.content);
			// If the content frame has no child, or its first child is not a ViewGroup, the
			// resulting exception is caught and the guide is not shown.
			_viewGroupFirst = (ViewGroup) _viewGroupSecond.getChildAt(0);
			_viewGroupFirst.addView(_childView);
		} catch (Exception _e) {
			LogUtil.e(TAG, _e);
		}
	}

	public static void addSignGuide(final Activity _activity) {
		if (_activity != null) {
			try {
				// A false flag means the guide still has to be shown.
				boolean _isSave = ConfigGuide.getInstance().getSignGuide(
						_activity);
				if (!_isSave) {
					addSignGuide(_activity, R.layout.activity_sign_guide_view,
							new OnViewOnClick() {
								@Override
								public void onViewClick(final View _view) {
									// The overlay itself is the click target, so a tap anywhere on
									// it dismisses it.
									_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ConfigGuide.getInstance()
													.configSignGuide(_activity,
															true);
											// GONE hides the overlay but leaves it in the view
											// hierarchy.
											_view.setVisibility(View.GONE);
										}
									});
								}
							});
				}
			} catch (Exception _e) {
				LogUtil.e(TAG, _e);
			}
		}
	}

	public static void addCreateTopicGuide(final Activity _activity) {
		if (_activity != null) {
			try {
				// Same flow as the sign guide, with the topic-creation flag and layout.
				boolean _isSave = ConfigGuide.getInstance()
						.getTopicCreateGuide(_activity);
				if (!_isSave) {
					addSignGuide(_activity,
							R.layout.activity_create_topic_guide_view,
							new OnViewOnClick() {
								@Override
								public void onViewClick(final View _view) {
									_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ConfigGuide.getInstance()
													.configTopicCreateGuide(
															_activity, true);
											_view.setVisibility(View.GONE);
										}
									});
								}
							});
				}
			} catch (Exception _e) {
				LogUtil.e(TAG, _e);
			}
		}
	}

	public static void addArticleShareGuide(final Activity _activity) {
		if (_activity != null) {
			try {
				// Same flow as the sign guide, with the article-share flag and layout.
				boolean _isSave = ConfigGuide.getInstance()
						.getArticleShareGuide(_activity);
				if (!_isSave) {
					addSignGuide(_activity,
							R.layout.activity_article_share_guide_view,
							new OnViewOnClick() {
								@Override
								public void onViewClick(final View _view) {
									_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ConfigGuide.getInstance()
													.configArticleShareGuide(
															_activity, true);
											_view.setVisibility(View.GONE);
										}
									});
								}
							});
				}
			} catch (Exception _e) {
				LogUtil.e(TAG, _e);
			}
		}
	}

	public static void addCreateOrgGuide(final Activity _activity) {
		if (_activity != null) {
			try {
				// Same flow as the sign guide, with the create-org flag and layout.
				boolean _isSave = ConfigGuide.getInstance().getCreateOrgGuide(
						_activity);
				if (!_isSave) {
					addSignGuide(_activity,
							R.layout.activity_create_org_guide_view,
							new OnViewOnClick() {
								@Override
								public void onViewClick(final View _view) {
									_view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											ConfigGuide.getInstance()
													.configCreateOrgGuide(
															_activity, true);
											_view.setVisibility(View.GONE);
										}
									});
								}
							});
				}
			} catch (Exception _e) {
				LogUtil.e(TAG, _e);
			}
		}
	}
}
