/*
 * Builds a collapsible panel of optional add-on items, shown below a poundage row and an insurance
 * row that each have a tip icon opening a description popup. The host calls bindServiceItems with
 * the item list, the enclosing NestedScrollView and the bottom bar. Each item gets a
 * ServiceItemHolder, and the host reads its checkBox and selectedId. Type 1 items carry a
 * sub-option list, type 2 items are plain, and type 3 items keep a list of insured persons in the
 * shared personList. Every selection, toggle, person add or person delete ends in
 * CalcListener.onCalc so the host can recompute totals. Description popups sit above their
 * anchors, and a scroll listener hides and restores them as the anchor passes under the bottom
 * bar.
 */
package com.valsatro.school.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsatro.school.R;
import com.valsatro.school.adapter.InsuranceOptionsAdapter;
import com.valsatro.school.adapter.InsuredAdapter;
import com.valsatro.school.utils.NetworkWebUtils;
import com.ixvevik.sineo.library.bean.Insurance;
import com.ixvevik.sineo.library.bean.InsuredBean;
import com.ixvevik.sineo.library.util.MoneyFormatter;
import com.ixvevik.sineo.library.util.TextUtil;
import com.ixvevik.sineo.library.util.ToastUtil2;
import com.ixvevik.sineo.library.util.UserPrefs;
import com.ixvevik.sineo.library.widget.CustomBottomLayout;
import com.ixvevik.sineo.library.widget.FullListView;
import com.ixvevik.sineo.library.widget.GeneralButton;
import com.ixvevik.sineo.library.widget.GeneralEditText;
import com.ixvevik.sineo.library.widget.TriangleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Stays GONE from construction until bindServiceItems receives at least one item.
 */
public class OptionalServiceView extends FrameLayout {
   
    /**
     * Views and selection state for one bound item; bindServiceItems creates one per item and
     * appends it to popupItems in item order.
     */
    public class ServiceItemHolder {

        public LinearLayout itemLayout;
        public LinearLayout descriptionButtonLayout;
        public CheckBox checkBox;
        public TextView nameView;
        public TextView priceView;
        public TextView totalPriceView;
        public TextView descriptionView;
        public LinearLayout subOptionsLayout;
        public FullListView optionsListView;
        /**
         * The item's sub-options, set only for type 1 items with a non-empty option list;
         * optionAdapter is built over this same list.
         */
        List<Insurance> options;
        public LinearLayout personTitleLayout;
        public RelativeLayout addPersonLayout;
        public FullListView personListView;
        InsuranceOptionsAdapter optionAdapter;
        InsuredAdapter personAdapter;
        /**
         * For type 1 this is the chosen sub-option's id, and for types 2 and 3 the item's own id.
         * It stays null until something is selected, and unchecking the item leaves it unchanged,
         * so the check box carries the on/off state.
         */
        public String selectedId;
        /**
         * Created once at bind time and reused for every show and dismiss of this item's
         * description.
         */
        PopupWindow descriptionPopup;
        public LinearLayout tagsLayout;
        public TextView promptView;
        public LinearLayout buttonLayout;
        /**
         * Set to true when the user closes the popup with its button, which stops the scroll
         * listener from reopening it. The scroll listener sets it back to false when it hides the
         * popup itself.
         */
        boolean popupDismissed;
    }

    /**
     * Called after an option tap, an item toggle, or a person being added or removed, so the host
     * can recompute prices from the holders and getPersonList.
     */
    public interface CalcListener {
        void onCalc();
    }

    private ImageView poundageTipView;
    private TextView poundageNameView;
    private TextView poundageAmountView;

    private ImageView insuranceTipView;
    private TextView insuranceNameView;
    private TextView insuranceAmountView;

    private LinearLayout contentLayout;
    
    /**
     * Cap on personList. Once the list reaches this size, the person title row is hidden in the
     * add, delete and toggle paths.
     */
    private final int maxPersons = 9;
    private CalcListener calcListener;
    /**
     * False while contentLayout is expanded; setHideLayout receives the current value and stores
     * its negation.
     */
    private boolean hidden = false;

    private Context context;

    /**
     * A single list for the whole view, shared by every type 3 item's adapter. getPersonList
     * returns this same object, so host changes and view changes affect one list.
     */
    private ArrayList<InsuredBean> personList = new ArrayList<>();
    /**
     * Follows the check state of whichever type 3 item was bound or toggled last.
     */
    private boolean insuredSelected = false;

    private NestedScrollView scrollView;

    /**
     * Holds every holder created by bindServiceItems. Nothing here clears it, so a second bind
     * appends to the holders from the first.
     */
    private List<ServiceItemHolder> popupItems = new ArrayList<>();

    private TextView hideTextView;
    private ImageView hideIconView;

    /**
     * Display width in pixels; showPopup divides text width by it, less padding, to estimate line
     * count.
     */
    private int screenWidth;

    public OptionalServiceView(Context context) {
        this(context, null);
    }

    public OptionalServiceView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionalServiceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // The context must be an Activity; any other Context fails this cast.
        screenWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = ((Activity) context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(dm);

        setVisibility(GONE);
        View.inflate(context, R.layout.optional_service_view, this);

        contentLayout = (LinearLayout) findViewById(R.id.optional_service_content_ll);
        LinearLayout hideLayout = (LinearLayout) findViewById(R.id.mLayoutHide);

        poundageTipView = (ImageView) findViewById(R.id.poundage_tip);
        poundageNameView = (TextView) findViewById(R.id.poundage_name);
        poundageAmountView = (TextView) findViewById(R.id.poundage_amount);

        insuranceTipView = (ImageView) findViewById(R.id.insurance_tip);
        insuranceNameView = (TextView) findViewById(R.id.insurance_name);
        insuranceAmountView = (TextView) findViewById(R.id.insurance_amount);

        hideTextView = (TextView) findViewById(R.id.mTvHide);
        hideIconView = (ImageView) findViewById(R.id.mIvHide);

        // Passes the current flag; setHideLayout flips it, so taps alternate between collapse and
        // expand.
        hideLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setHideLayout(hidden);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Formats the amount with MoneyFormatter. Each tap on the tip icon builds a fresh popup from
     * the description and shows it above the icon; calling this again replaces the listener.
     */
    public void setPoundage(final String description, String name, String amount) {
        poundageNameView.setText(name);
        poundageAmountView.setText(new MoneyFormatter().format(amount));

        poundageTipView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showPopup(poundageTipView, createDescriptionPopup(description));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Same flow as setPoundage, applied to the insurance row.
     */
    public void setInsurance(final String description, String name, String amount) {
        insuranceNameView.setText(name);
        insuranceAmountView.setText(new MoneyFormatter().format(amount));

        insuranceTipView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showPopup(insuranceTipView, createDescriptionPopup(description));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Inflates one row per item into contentLayout, fills its holder, wires its listeners, and
     * registers the scroll listener. It returns popupItems, the same list the view keeps.
     */
    @SuppressLint("SetTextI18n")
    public List<ServiceItemHolder> bindServiceItems(final List<Insurance> items, NestedScrollView scrollView
            , final CustomBottomLayout bottomLayout) {
        this.scrollView = scrollView;

        // For a null or empty list nothing changes, not even visibility, and the caller gets
        // whatever holders earlier calls added.
        if (items == null || items.size() <= 0) {
            return popupItems;
        }

        setVisibility(VISIBLE);
        // Clears earlier rows from the screen; their holders stay in popupItems.
        contentLayout.removeAllViews();

        for (int languageType = 0; languageType < items.size(); languageType++) {

            final ServiceItemHolder holder = new ServiceItemHolder();
            View subView = View.inflate(context, R.layout.optional_service_item, null);
            holder.itemLayout = (LinearLayout) subView.findViewById(R.id.addition0_ll);
            holder.descriptionButtonLayout = (LinearLayout) subView.findViewById(R.id.addition_description_btn_ll);
            holder.descriptionButtonLayout.setVisibility(View.VISIBLE);
            holder.tagsLayout = (LinearLayout) subView.findViewById(R.id.tags_ll);
            holder.checkBox = (CheckBox) subView.findViewById(R.id.addition0_tb);
            holder.nameView = (TextView) subView.findViewById(R.id.addition0_name_tv);
            holder.priceView = (TextView) subView.findViewById(R.id.addition0_price_tv);
            holder.totalPriceView = (TextView) subView.findViewById(R.id.addition0_total_price_tv);
            holder.descriptionView = (TextView) subView.findViewById(R.id.addition0_description_tv);
            holder.subOptionsLayout = (LinearLayout) subView.findViewById(R.id.addition1_sub_ll);
            holder.optionsListView = (FullListView) subView.findViewById(R.id.addition1_lv);
            holder.personTitleLayout = (LinearLayout) subView.findViewById(R.id.addition3_tb_ll);
            holder.addPersonLayout = (RelativeLayout) subView.findViewById(R.id.add_person_rl);
            holder.personListView = (FullListView) subView.findViewById(R.id.addition3_lv);
            holder.promptView = (TextView) subView.findViewById(R.id.add_person_prompt_tv);
            holder.buttonLayout = (LinearLayout) subView.findViewById(R.id.btn_linear);
            contentLayout.addView(subView);
            holder.itemLayout.setVisibility(View.VISIBLE);

            // Empty name, price or description leaves the layout's default text in place.
            if (!TextUtils.isEmpty(items.get(languageType).getName())) {
                holder.nameView.setText(items.get(languageType).getName());
            }
            if (!TextUtils.isEmpty(items.get(languageType).getPrice())) {
                holder.priceView.setText(items.get(languageType).getPrice());
            }
            if (!TextUtils.isEmpty(items.get(languageType).getDescription())) {
                holder.descriptionView.setText(items.get(languageType).getDescription());
                
            }

            bindTags(items, languageType, holder, subView);

            // A popup is built even when the description is empty.
            holder.descriptionPopup = createDescriptionPopup(items.get(languageType).getDescription());
            holder.descriptionButtonLayout.setOnClickListener(new OnMyClickListener(holder));

            // Type codes: 1 has sub-options, 2 is plain, 3 keeps insured persons. A row with any
            // other type gets only the toggle listener.
            if (items.get(languageType) != null && items.get(languageType).getType() == 1) {
                holder.subOptionsLayout.setVisibility(View.VISIBLE);

                if (items.get(languageType).getOptions() != null && items.get(languageType).getOptions().size() > 0) {
                    holder.options = items.get(languageType).getOptions();
                    holder.optionAdapter = new InsuranceOptionsAdapter(context, holder.options);
                    holder.optionsListView.setAdapter(holder.optionAdapter);
                }

                // A preselected type 1 item takes its first option's id, but only when that option
                // exists and has a non-empty id; the check box is checked either way.
                if (items.get(languageType).getSelected() == 1) {
                    if (items.get(languageType) != null && items.get(languageType).getOptions() != null
                            && items.get(languageType).getOptions().size() > 0
                            && items.get(languageType).getOptions().get(0) != null
                            && !TextUtils.isEmpty(items.get(languageType).getOptions().get(0).getId())) {
                        holder.selectedId = items.get(languageType).getOptions().get(0).getId();
                    }
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                holder.optionsListView.setOnItemClickListener(new OptionClickListener(holder));

            } else if (items.get(languageType) != null && items.get(languageType).getType() == 2) {

                if (items.get(languageType).getSelected() == 1) {
                    if (items.get(languageType) != null && !TextUtils.isEmpty(items.get(languageType).getId())) {
                        holder.selectedId = items.get(languageType).getId();
                    }
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

            } else if (items.get(languageType) != null && items.get(languageType).getType() == 3) {

                holder.promptView.setText("（最多9人）");
                // Each type 3 item resets the shared list and seeds it with the saved user. A
                // second type 3 item in the same bind would therefore discard persons shown under
                // the first.
                personList.clear();
                UserPrefs prefs = new UserPrefs(context);
                // The saved user is seeded only when phone, name and ID number are all non-empty.
                if (!TextUtils.isEmpty(prefs.getPhone()) && !TextUtils.isEmpty(prefs.getUserName())
                        && !TextUtils.isEmpty(prefs.getIdCard())) {
                    InsuredBean insuredBean = new InsuredBean();
                    insuredBean.setPhone(prefs.getPhone());
                    insuredBean.setName(prefs.getUserName());
                    insuredBean.setIdcard_no(prefs.getIdCard());
                    personList.add(insuredBean);
                }
                holder.personAdapter = new InsuredAdapter(context, personList);
                holder.personListView.setAdapter(holder.personAdapter);

                if (items.get(languageType).getSelected() == 1) {

                    if (items.get(languageType) != null && !TextUtils.isEmpty(items.get(languageType).getId())) {
                        holder.selectedId = items.get(languageType).getId();
                    }
                    holder.checkBox.setChecked(true);
                    holder.personListView.setVisibility(View.VISIBLE);
                    holder.personTitleLayout.setVisibility(View.VISIBLE);
                    insuredSelected = true;
                    // The add-person listener is attached only when preselected here; otherwise
                    // OnMyCheckedChangeListener attaches it on first check.
                    holder.addPersonLayout.setOnClickListener(new AddPersonListener(holder));
                } else {
                    holder.checkBox.setChecked(false);
                    holder.personListView.setVisibility(View.GONE);
                    holder.personTitleLayout.setVisibility(View.GONE);
                    insuredSelected = false;
                }

                // Always non-null here because the adapter was created just above.
                if (holder.personAdapter != null) {
                    holder.personAdapter.setOnMyItemClickListener(new InsuredRemoveListener(holder));
                }
            }

            // Toggling goes through the row button rather than the check box itself, so
            // OnMyCheckedChangeListener can run its network check first.
            holder.buttonLayout.setOnClickListener(new OnMyCheckedChangeListener(languageType, items, holder));

            popupItems.add(holder);
        }

        // Each call adds one more scroll listener to the scroll view's tree observer.
        setOnScrollChangeListener(bottomLayout);

        return popupItems;
    }

    /**
     * Hides the showing description popup when its anchor reaches the bottom bar, and reshows it
     * when the anchor scrolls back above the bar.
     */
    private void setOnScrollChangeListener(final CustomBottomLayout bottomLayout) {
        ViewTreeObserver.OnScrollChangedListener listener = new ViewTreeObserver.OnScrollChangedListener() {
            // Kept across callbacks, so it still points at the last holder seen showing after its
            // popup has been hidden.
            ServiceItemHolder itemHolder;

            @Override
            public void onScrollChanged() {
                int[] bottomLayoutLocation = new int[2];
                bottomLayout.getLocationOnScreen(bottomLayoutLocation);

                if (getPopupShownItem() != null) {
                    itemHolder = getPopupShownItem();
                    int[] btnLayoutLocation = new int[2];
                    itemHolder.descriptionButtonLayout.getLocationOnScreen(btnLayoutLocation);
                    // Screen y of the anchor top is compared with the bar top. Example: anchor at
                    // 1700, bar at 1650, so the popup is dismissed and popupDismissed is cleared
                    // to allow restoring.
                    if (btnLayoutLocation[1] >= bottomLayoutLocation[1]) {
                        itemHolder.descriptionPopup.dismiss();
                        itemHolder.popupDismissed = false;
                    }
                }

                // Nothing to restore if no popup has been seen, if it is still showing, or if the
                // user closed it.
                if (itemHolder == null ||
                    itemHolder.descriptionPopup.isShowing() ||
                    itemHolder.popupDismissed) {
                    return;
                }

                int[] btnLayoutLocation = new int[2];
                itemHolder.descriptionButtonLayout.getLocationOnScreen(btnLayoutLocation);
                // Example: after scrolling back, anchor at 1500 and bar at 1650, so the popup is
                // shown again.
                if (btnLayoutLocation[1] < bottomLayoutLocation[1]) {
                    showPopup(itemHolder.descriptionButtonLayout, itemHolder.descriptionPopup);
                }
            }
        };
        scrollView.getViewTreeObserver().addOnScrollChangedListener(listener);
    }

    /**
     * Fills one row with as many leading tags as fit in tagsLayout's width.
     */
    private void bindTags(final List<Insurance> items, final int languageType, final ServiceItemHolder holder, View contentView) {

        if (items.get(languageType).getTags() == null || items.get(languageType).getTags().size() <= 0) {
            return;
        }

        holder.tagsLayout.setVisibility(VISIBLE);
        holder.tagsLayout.removeAllViews();

        final List<String> tags = items.get(languageType).getTags();

        // Posted because tagsLayout has no width until it is laid out; read at once, the width
        // would be zero.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int holderWidth = holder.tagsLayout.getWidth();

                for (int i = 0; i < tags.size(); i++) {
                    View subView = LayoutInflater.from(context).inflate(R.layout.optional_service_item_tag, null);
                    ((TextView) subView.findViewById(R.id.tag_tv)).setText(tags.get(i));
                    // A 0,0 spec is UNSPECIFIED, giving each tag its natural width.
                    subView.measure(0,0);
                    if (holderWidth >= subView.getMeasuredWidth())
                        holder.tagsLayout.addView(subView);
                    // The remaining width shrinks even for a tag that is skipped, so after the
                    // first misfit it goes negative and no later tag is added. Example: width 300
                    // with tags of 120, 150 and 100 leaves 180, then 30, and the third tag is
                    // dropped.
                    holderWidth = holderWidth - subView.getMeasuredWidth();
                }
            }
        });
    }

    /**
     * Builds a full-width popup whose only text is the description.
     */
    private PopupWindow createDescriptionPopup(String description) {
        View contentView = View.inflate(context, R.layout.optional_service_description_popup, null);
        ((TextView) contentView.findViewById(R.id.name_tv)).setText(description);
        PopupWindow descriptionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android versions.
        descriptionPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置以下两个属性的作用：点击外围可以关闭popupwindow
        descriptionPopup.setFocusable(false);
        descriptionPopup.setOutsideTouchable(true);
        
        return descriptionPopup;
    }

    /**
     * Shows the popup directly above the anchor by estimating the popup's height from the text's
     * line count.
     */
    public void showPopup(View view, PopupWindow popup) {
        View contentView = popup.getContentView();
        TextView nameTextView = (TextView) contentView.findViewById(R.id.name_tv);
        LinearLayout nameLayout = (LinearLayout) contentView.findViewById(R.id.name_ll);
        TriangleView triangleView = (TriangleView) contentView.findViewById(R.id.triangle_view);
        // Measured UNSPECIFIED, the text lays out on one line, so nameTextView's measured height
        // serves as one line's height.
        contentView.measure(0, 0);
        //计算nameTextView占的行数
        float nameViewWidth = nameTextView.getPaint().measureText(nameTextView.getText().toString());
        // Line count is text width over the usable width. Example: screen 1080 with 80 of padding
        // gives 1000, so 900 px of text is 1 line and 2100 px is 3.
        int line = (int) Math.ceil(nameViewWidth * 1.0d / (screenWidth - (contentView.getPaddingLeft() + contentView.getPaddingRight()
                + nameLayout.getPaddingLeft() + nameLayout.getPaddingRight())));
        Log.d("TAG", "=======name_tv.getMeasuredHeight():" + nameTextView.getMeasuredHeight() + ",lineNum:" + line);
        // showAsDropDown places the popup below the anchor; this offset lifts it by the anchor
        // height plus the estimated popup height. Example: anchor 60, two lines of 40, padding
        // 20+20 and a triangle of 16 give -60-(80+40+16) = -196.
        popup.showAsDropDown(view, 0, -view.getHeight() - (
                line * nameTextView.getMeasuredHeight() + nameLayout.getPaddingTop() + nameLayout.getPaddingBottom() + triangleView.getMeasuredHeight()));
    }

    // Nudge the scroll position by one pixel when this view's height changes
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The one-pixel scroll, when the position can move, fires the scroll listener, so popups
        // are rechecked against the bottom bar after the rows grow or shrink. scrollView is null
        // before the first bind.
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > oldh) {
            if (scrollView != null)
                scrollView.smoothScrollTo(0, scrollView.getScrollY() + 1);
        } else if (h < oldh) {
            if (scrollView != null)
                scrollView.smoothScrollTo(0, scrollView.getScrollY() - 1);
        }
    }

    /**
     * Opens a full-screen dialog to enter a person's name, phone and ID number; on a valid confirm
     * the person is added to personList.
     */
    private void showAddPersonDialog(final LinearLayout titleLayout, final InsuredAdapter adapter) {
        final Dialog addPersonDialog = new Dialog(context, R.style.AlertDialogStyle);//自定义Dialog样式
        View dialog = LayoutInflater.from(context).inflate(R.layout.add_person_dialog, null);
        final GeneralEditText nameEditText = (GeneralEditText) dialog.findViewById(R.id.add_person_dialog_name_et);
        // Names are trimmed and limited to 20 characters.
        nameEditText.setFilters(new InputFilter[]{TextUtil.getTrimFilter(), new InputFilter.LengthFilter(20)});
        final GeneralEditText phoneEditText = (GeneralEditText) dialog.findViewById(R.id.add_person_dialog_phone_et);
        final GeneralEditText codeEditText = (GeneralEditText) dialog.findViewById(R.id.add_person_dialog_idcode_et);
        final GeneralButton confirmButton = (GeneralButton) dialog.findViewById(R.id.onAddPerson);

        ImageView dialogCancel = (ImageView) dialog.findViewById(R.id.dialog_cancel_iv);

        addPersonDialog.setContentView(dialog);
        Window dialogWindow = addPersonDialog.getWindow();
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Any exception from show is swallowed; the listeners below are still wired.
        try {
            addPersonDialog.show();
        } catch (Exception e) {
        }

        dialogCancel.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                try {
                    addPersonDialog.cancel();
                } catch (Exception e) {
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton(nameEditText, phoneEditText, codeEditText, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolors the phone as it is typed, using color_FF3434 when it does not match
                // PHONE_REGEX and color_444444 when it does.
                if (!TextUtil.matchesRegex(TextUtil.PHONE_REGEX, phoneEditText.getText().toString())) {
                    phoneEditText.setTextColor(getResources().getColor(R.color.color_FF3434));
                } else {
                    phoneEditText.setTextColor(getResources().getColor(R.color.color_444444));
                }
                updateConfirmButton(nameEditText, phoneEditText, codeEditText, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateConfirmButton(nameEditText, phoneEditText, codeEditText, confirmButton);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                // Checks run in order: phone, name characters, ID length, ID pattern, duplicate.
                // Each failure shows a toast and leaves the dialog open.
                if (!TextUtil.isPhone(phoneEditText.getText().toString())) {
                    ToastUtil2.showToast(context, "手机号输入有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                if (TextUtil.containsInvalidChar(nameEditText.getText().toString())) {
                    ToastUtil2.showToast(context, "姓名输入有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The length check comes first so a short ID gets its own message. The pattern
                // then requires 17 digits followed by a digit, x or X.
                if (codeEditText.getText().toString().length() != 18) {
                    ToastUtil2.showToast(context, "请输入身份证号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!TextUtil.matchesRegex("^[0-9]{17}[0-9xX]$", codeEditText.getText().toString())) {
                    ToastUtil2.showToast(context, "身份证号输入有误");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                boolean exist = false;
                // Duplicates are matched on ID number alone, including the seeded saved user.
                for (int i = 0; i < personList.size(); i++) {
                    if (TextUtils.equals(personList.get(i).getIdcard_no(), codeEditText.getText().toString())) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {//被保人已存在
                    ToastUtil2.showToast(context, "该被保人已存在，请检查身份证号");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The dialog closes before the person is added; a failure to cancel is ignored.
                try {
                    addPersonDialog.cancel();
                } catch (Exception e) {
                }
                InsuredBean bean = new InsuredBean();
                bean.setName(nameEditText.getText().toString());
                bean.setIdcard_no(codeEditText.getText().toString());
                bean.setPhone(phoneEditText.getText().toString());
                personList.add(bean);

                adapter.setData(personList);

                // Example: adding the ninth person makes the size 9, so the title row is hidden.
                if (personList != null && personList.size() >= maxPersons) {
                    titleLayout.setVisibility(GONE);
                } else {
                    titleLayout.setVisibility(VISIBLE);
                }

                //回调
                if (calcListener != null) {
                    calcListener.onCalc();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The button starts disabled; the watchers enable it only after typing fills all three
        // fields.
        confirmButton.disableButton();
    }

    /**
     * Enables confirm when name, phone and ID are all non-empty; formats are checked only on
     * click.
     */
    private void updateConfirmButton(EditText nameEditText, EditText phoneEditText
            , EditText codeEditText, GeneralButton confirmButton) {
        boolean isEnable = !TextUtils.isEmpty(nameEditText.getText().toString())
                && !TextUtils.isEmpty(phoneEditText.getText().toString())
                && !TextUtils.isEmpty(codeEditText.getText().toString());

        if (isEnable) {
            confirmButton.enableButton();
        } else {
            confirmButton.disableButton();
        }

    }

    /**
     * Returns the first holder in list order whose popup is showing, or null. Every holder has a
     * popup because bindServiceItems always creates one.
     */
    public ServiceItemHolder getPopupShownItem() {
        if (popupItems != null) {
            for (int i = 0; i < popupItems.size(); i++) {
                ServiceItemHolder item = popupItems.get(i);
                if (item.descriptionPopup.isShowing()) {
                    return item;
                }
            }
        }

        return null;
    }

    public void setOnCalcListener(CalcListener calcListener) {
        this.calcListener = calcListener;
    }

    public boolean isInsuredSelected() {
        return insuredSelected;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<InsuredBean> getPersonList() {
        return personList;
    }

    /**
     * On an option tap, shows that option's price and id and checks the item even if it was
     * unchecked.
     */
    class OptionClickListener implements AdapterView.OnItemClickListener {

        ServiceItemHolder holder;

        public OptionClickListener(ServiceItemHolder holder) {
            this.holder = holder;
        }

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Insurance item = (Insurance) parent.getItemAtPosition(position);
            if (item != null && !TextUtils.isEmpty(item.getPrice())
                    ) {
                holder.priceView.setText(item.getPrice());
            }
            if (item != null && !TextUtils.isEmpty(item.getId())) {
                holder.selectedId = item.getId();
            }
            // optionAdapter exists only when the item had options, so a type 1 item without
            // options only updates its price and id.
            if (holder.optionAdapter != null) {
                holder.totalPriceView.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(true);
                holder.optionAdapter.setSelectedPosition(position);
            }
            if (calcListener != null) {
                calcListener.onCalc();
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    }

    /**
     * Opens the add-person dialog for the item's insured list, whether the item was bound
     * selected or checked afterwards.
     */
    class AddPersonListener implements OnClickListener {

        ServiceItemHolder holder;

        AddPersonListener(ServiceItemHolder holder) {
            this.holder = holder;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Passes this item's title row and adapter so the dialog can refresh them after an
            // add.
            showAddPersonDialog(holder.personTitleLayout, holder.personAdapter);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Removes a person on the adapter's delete click, then refreshes the row and recalculates.
     */
    class InsuredRemoveListener implements InsuredAdapter.OnDeleteClickListener {

        ServiceItemHolder holder;

        InsuredRemoveListener(ServiceItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onDeleteClick(int index) {

            // An index at or beyond the list size is ignored.
            if (personList.size() - 1 >= index) {
                personList.remove(index);
                holder.personAdapter.setData(personList);
            }

            if (personList != null && personList.size() >= maxPersons) {
                holder.personTitleLayout.setVisibility(GONE);
            } else {
                // Example: deleting from 9 persons leaves 8, so the title row shows again.
                holder.personTitleLayout.setVisibility(VISIBLE);
            }

            // With nobody left, the total is reset to ¥0.
            if (personList != null && personList.size() <= 0) {
                holder.totalPriceView.setText("¥0");
            }

            if (calcListener != null) {
                calcListener.onCalc();
            }
        }
    }

    /**
     * Toggles one item's description popup, first closing any other that is showing so at most one
     * stays open.
     */
    class OnMyClickListener implements OnClickListener {

        private ServiceItemHolder holder;

        public OnMyClickListener(ServiceItemHolder holder) {
            this.holder = holder;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (popupItems != null) {
                for (int i = 0; i < popupItems.size(); i++) {
                    ServiceItemHolder tmpHolder = popupItems.get(i);
                    // Popups are compared with equals, which for PopupWindow is identity, so the
                    // tapped item's own popup is skipped here.
                    if (tmpHolder.descriptionPopup != null && tmpHolder.descriptionPopup.isShowing() && !tmpHolder.descriptionPopup.equals(holder.descriptionPopup)) {
                        tmpHolder.descriptionPopup.dismiss();
                    }
                }
            }

            if (holder.descriptionPopup != null) {
                if (holder.descriptionPopup.isShowing()) {
                    holder.descriptionPopup.dismiss();
                    // Marks this as a user dismissal so scrolling will not reopen it.
                    holder.popupDismissed = true;
                } else {
                    showPopup(view, holder.descriptionPopup);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Toggles an item's check box from the row button and updates price, selection and person-list
     * visibility by type.
     */
    class OnMyCheckedChangeListener implements OnClickListener {

        int languageType = 0;
        List<Insurance> items;
        ServiceItemHolder holder;

        OnMyCheckedChangeListener(int languageType, List<Insurance> items, ServiceItemHolder holder) {
            this.languageType = languageType;
            this.items = items;
            this.holder = holder;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {

            // When the network check returns true, the click is tracked and ignored, leaving the
            // check state unchanged.
            if (NetworkWebUtils.checkNetworkOrToast(context)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The check box is flipped by hand because this listener sits on the row button, not
            // on the box.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                holder.totalPriceView.setVisibility(View.VISIBLE);
                if (items != null && items.get(languageType) != null) {
                    if (items.get(languageType).getType() == 1) {
                        if (!TextUtils.isEmpty(items.get(languageType).getPrice())) {
                            holder.priceView.setText(items.get(languageType).getPrice());
                        }
                        // Checking a type 1 item selects its first option. optionAdapter is
                        // non-null here because bind built it whenever options were non-empty.
                        if (items.get(languageType).getOptions() != null && items.get(languageType).getOptions().size() > 0
                                && items.get(languageType).getOptions().get(0) != null
                                && !TextUtils.isEmpty(items.get(languageType).getOptions().get(0).getId())) {
                            holder.selectedId = items.get(languageType).getOptions().get(0).getId();
                            holder.optionAdapter.setSelectedPosition(0);

                        }
                    } else if (items.get(languageType).getType() == 2) {
                        holder.selectedId = items.get(languageType).getId();
                    } else if (items.get(languageType).getType() == 3) {
                        holder.personTitleLayout.setVisibility(VISIBLE);
                        holder.personListView.setVisibility(VISIBLE);
                        // The title row shows unless personList already holds maxPersons entries.
                        if (personList != null && personList.size() >= maxPersons) {
                            holder.personTitleLayout.setVisibility(GONE);
                        } else {
                            holder.personTitleLayout.setVisibility(VISIBLE);
                        }
                        insuredSelected = true;
                        holder.selectedId = items.get(languageType).getId();
                        holder.addPersonLayout.setOnClickListener(new AddPersonListener(holder));
                    }
                    if (calcListener != null) {
                        calcListener.onCalc();
                    }
                }
            } else {
                // INVISIBLE keeps the total's space so the row does not reflow.
                holder.totalPriceView.setVisibility(View.INVISIBLE);
                holder.totalPriceView.setText("¥");
                if (items != null && items.get(languageType) != null) {
                    if (items.get(languageType).getType() == 1) {
                        if (!TextUtils.isEmpty(items.get(languageType).getPrice())) {
                            holder.priceView.setText(items.get(languageType).getPrice());
                        }
                        if (holder.optionAdapter != null) {
                            holder.optionAdapter.setSelectedPosition(-1);
                        }
                    } else if (items.get(languageType).getType() == 2) {

                    } else if (items.get(languageType).getType() == 3) {
                        holder.personTitleLayout.setVisibility(GONE);
                        holder.personListView.setVisibility(GONE);
                        insuredSelected = false;
                    }
                }
                if (calcListener != null) {
                    calcListener.onCalc();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * The argument is the flag before the tap. Example: starting from false, the first tap hides
     * contentLayout and stores true, and the next tap shows it again.
     */
    private void setHideLayout(boolean hidden) {
        this.hidden = !hidden;
        if (hidden) {
            contentLayout.setVisibility(VISIBLE);
            hideTextView.setText("收起");
            hideIconView.setBackgroundResource(R.mipmap.arrow_up_big);
        } else {
            contentLayout.setVisibility(GONE);
            hideTextView.setText("展开");
            hideIconView.setBackgroundResource(R.mipmap.arrow_down_big);
        }
    }
}
