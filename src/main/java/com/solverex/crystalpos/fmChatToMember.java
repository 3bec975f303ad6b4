/*
 * Runs a chat screen fragment: it fills the conversation list with message bubbles, gives the
 * message input auto-linked text, and builds rows of member avatars that can be tapped to enlarge
 * them and show a floating details panel. Clicks arrive two ways: anonymous listeners set in
 * onCreateView, and the fragment's own onClick switch, which addClick wires up once view state is
 * restored and which then replaces several of those listeners. Focus is shared through
 * viewFocusedMember, viewFocusedMemberDetails and vLastDetailsParent. ShowMemberDetails enlarges
 * an avatar and queues a message, and handlerRefreshScreen then places the panel; onClickRemove or
 * a second tap on the same avatar shrinks it back. The flags boolEncrypted, boolForwarding and
 * boolToolBoxExpanded carry toggle state from one tap to the next, and the clipboard helpers
 * choose the legacy text clipboard or the ClipData API by SDK level.
 */
package com.solverex.crystalpos;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class fmChatToMember extends Fragment implements View.OnClickListener {


    private static final String AUTHORITY = "com.solverex.csgaccount.contentprovider";
    private static final String PRODUCTS_TABLE = "inboxs";

    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    static Handler mHandlerHelpTip;
    Bundle bundleHelpTipSet = new Bundle();

    protected View thisFragView;
    protected String PACKAGE_NAME;
    protected String TABS_TITLE;



    protected RelativeLayout rl_FirstLevelLayout, pp_InputAreaInEditPage;
    protected LayoutInflater pp_propInflater;

    /**
     * Message input: onClickSend reads and clears it, and onClickPasteText inserts clipboard text
     * at its cursor.
     */
    EditText edtChatText;
    /**
     * Running width of the receiver list; setEditTextPosition adds the receiver field's natural
     * width to it to decide whether that field must wrap to a new row.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * setEditTextPosition repositions the receiver field only while this is false.
     */
    boolean  boolJustNewLine = true;
    boolean  boolOnFocused = false;
    /**
     * viewFocusedMember is the currently enlarged avatar, or null when none is focused;
     * viewFocusedMemberDetails is the details panel found under that avatar's ancestor container.
     */
    View viewFocusedMember = null, viewFocusedMemberDetails = null, viewFocusedMemberDetailsLoad = null;

    /**
     * Toggle flags flipped by the forward and key buttons; each tap inverts one of them and swaps
     * the button icon to match.
     */
    boolean boolForwarding = false;
    boolean boolEncrypted = false;

    /**
     * Avatar sizes in dp; addGroupMember turns them into pixels once and stores the results in the
     * int fields below.
     */
    final int NORMAL_PROFILE_PIC_WIDTH = 45;
    final int NORMAL_PROFILE_PIC_HEIGHT = 40;
    final int FOCUSED_PROFILE_PIC_WIDTH = 120;
    final int FOCUSED_PROFILE_PIC_HEIGHT = 100;
    /**
     * Zero means the pixel sizes have not been computed yet; only the normal width is checked
     * before all four are filled.
     */
    int intNormalMemberPicWidth=0;
    int intNormalMemberPicHeight=0;
    int intFocusedMemberPicWidth=0;
    int intFocusedMemberPicHeight=0;
    /**
     * -1 means not yet measured; otherwise this is the height of the first focused avatar's
     * parent, used as the vertical offset of the details panel.
     */
    int intScrollBarHeight = -1;
    /**
     * True while the toolbox frame is in its expanded position; onClickToolBoxClip flips it on
     * each call.
     */
    boolean boolToolBoxExpanded = false;
    /**
     * Container whose details panel was last bound; the listeners on the panel are set up again
     * only when focus moves into a different container.
     */
    ViewGroup vLastDetailsParent = null;

    View rlTest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        thisFragView  =  inflater.inflate(R.layout.activity_chat, container, false);
        final LinearLayout llListArea = (LinearLayout) thisFragView.findViewById(R.id.llConversationArea);

        // Sample bubble from a member; its long-press handler returns true to consume the press,
        // so no click follows it.
        View rlDetailChattedMember = inflater.inflate(R.layout.rl_chat_from_member, null, false);
        TextView txtChattedMember = (TextView) rlDetailChattedMember.findViewById(R.id.textChattedText);
        txtChattedMember.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(fmChatToMember.this.getActivity(), " Copy ", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        llListArea.addView(rlDetailChattedMember);


        View rlDetailChattedMember2 =  inflater.inflate(R.layout.rl_chat_from_member, null, false);
        TextView txtChattedMember2 = (TextView) rlDetailChattedMember2.findViewById(R.id.textChattedText);
        txtChattedMember2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Toast.makeText(fmChatToMember.this.getActivity(), " Copy ", Toast.LENGTH_LONG).show();
                return true;
            }
        });
        // The second member bubble hides its group row, so only the message text shows.
        llListArea.addView(rlDetailChattedMember2);
        ((LinearLayout) rlDetailChattedMember2.findViewById(R.id.llGroup)).setVisibility(View.GONE);

        View rlDocInChat =  inflater.inflate(R.layout.rl_doc_in_chat, null, false);
        llListArea.addView(rlDocInChat);


        // A "from me" bubble with its group row hidden, followed by one whose group row is filled
        // with avatars.
        View rlDetailChattedMe =  inflater.inflate(R.layout.rl_chat_from_me, null, false);
        llListArea.addView(rlDetailChattedMe);
        ((LinearLayout) rlDetailChattedMe.findViewById(R.id.llGroup)).setVisibility(View.GONE);

        View rlChatFromMe2 = inflater.inflate(R.layout.rl_chat_from_me, null, false);
        llListArea.addView(rlChatFromMe2);
        LinearLayout llGroup = (LinearLayout) rlChatFromMe2.findViewById(R.id.llGroup);

        // Three internal and two customer avatars are added with boolOnChatting false, so their
        // tag is empty and the remove button is never shown for them.
        LinearLayout llToInternal =(LinearLayout) llGroup.findViewById(R.id.llToInternal);
        ImageView imvMember = new ImageView(getActivity());
        addGroupMember(llToInternal, imvMember, false);
        imvMember = new ImageView(getActivity());
        addGroupMember(llToInternal, imvMember, false);
        imvMember = new ImageView(getActivity());
        addGroupMember(llToInternal, imvMember, false);

        LinearLayout llToCustomer = (LinearLayout) llGroup.findViewById(R.id.llToCustomer);
        imvMember = new ImageView(getActivity());
        addGroupMember(llToCustomer, imvMember, false);
        imvMember = new ImageView(getActivity());
        addGroupMember(llToCustomer, imvMember, false);



        edtChatText = (EditText) thisFragView.findViewById(R.id.editChatText);
        edtChatText.setLinksClickable(true);
        // The auto-link mask has to be set before any text arrives, because it is applied when
        // text is set; the TextWatcher below relinks text typed after that.
        edtChatText.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);


        edtChatText.setVerticalScrollBarEnabled(true);


        edtChatText.requestFocus();


        // Same toggle as onClickKey: a tap turns encryption off, or turns it on only when
        // _Global.getOrgCode() is non-empty, and shows a toast otherwise.
        ImageView imvKeyToolBox = (ImageView) thisFragView.findViewById(R.id.imageKey);
        imvKeyToolBox.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                final ImageView imvKey  =  (ImageView) v;

                if (boolEncrypted == true) {
                    boolEncrypted = false;
                    imvKey.setImageResource(R.drawable.key_no);


                } else {

                    if (_Global.getOrgCode().isEmpty()==true) {
                        Toast.makeText(getActivity(), "Feature allow for business account only.", Toast.LENGTH_LONG).show();
                    } else {
                        boolEncrypted = true;
                        imvKey.setImageResource(R.drawable.key);
                    }

                }
            }
        });

        ImageView imvForward = (ImageView) thisFragView.findViewById(R.id.imageForward);
        // Same toggle as onClickForward; INVISIBLE rather than GONE keeps the gray overlay's
        // layout space when it is hidden.
        imvForward.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                final ImageView imvForw  =  (ImageView) v;
                LinearLayout llGrayScreen  =  (LinearLayout)  thisFragView.findViewById(R.id.llGrayScreen);

                if (boolForwarding == true) {
                    boolForwarding = false;
                    imvForw.setImageResource(R.drawable.forward_no);
                    llGrayScreen.setVisibility(View.INVISIBLE);



                } else {
                    boolForwarding = true;
                    imvForw.setImageResource(R.drawable.forward);
                    llGrayScreen.setVisibility(View.VISIBLE);
                }


            }
        });

        ImageView imvAddCC = (ImageView) thisFragView.findViewById(R.id.imageAddToCCMember);
        // Shows the group panel if it is GONE but never hides it, then adds a removable avatar
        // (tag "Y") to the CC row.
        imvAddCC.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                RelativeLayout rlGroupMember  =  (RelativeLayout)  thisFragView.findViewById(R.id.llGroupMemberInNewChat);
                if (rlGroupMember.getVisibility() == View.GONE) {
                    rlGroupMember.setVisibility(View.VISIBLE);
                }


                    LinearLayout llCC =(LinearLayout) rlGroupMember.findViewById(R.id.llCCInternal);
                    ImageView imvMember = new ImageView(getActivity());
                    addGroupMember(llCC, imvMember, true);


            }
        });

        ImageView imvAdd = (ImageView) thisFragView.findViewById(R.id.imageAddMember);
        // A tap adds a removable avatar to the internal row; the long-press listener below adds
        // one to the CC row instead.
        imvAdd.setOnClickListener(new View.OnClickListener()  {

            @Override
            public void onClick(View v) {
                RelativeLayout rlGroupMember  =  (RelativeLayout)  thisFragView.findViewById(R.id.llGroupMemberInNewChat);
                if (rlGroupMember.getVisibility() == View.GONE) {
                    rlGroupMember.setVisibility(View.VISIBLE);
                }


                LinearLayout llInt =(LinearLayout) rlGroupMember.findViewById(R.id.llToInternal);
                ImageView imvMember = new ImageView(getActivity());
                addGroupMember(llInt, imvMember, true);


            }
        });

        imvAdd.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                RelativeLayout rlGroupMember  =  (RelativeLayout)  thisFragView.findViewById(R.id.llGroupMemberInNewChat);
                if (rlGroupMember.getVisibility() == View.GONE) {
                    rlGroupMember.setVisibility(View.VISIBLE);
                }

                LinearLayout llCC =(LinearLayout) rlGroupMember.findViewById(R.id.llCCInternal);
                ImageView imvMember = new ImageView(getActivity());
                addGroupMember(llCC, imvMember, true);


                // Returning true consumes the long press, so the plain click listener above does
                // not also add an internal member.
                return true;

            }


        });




        edtChatText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, so addresses, URLs and phone numbers typed into the input
                // become link spans as the user types.
                Linkify.addLinks(s, Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });


        return thisFragView;

    }




    /**
     * Fills the focused details panel with fixed text. It reads the viewFocusedMemberDetails field
     * rather than its argument, so that field must be set first, which handlerRefreshScreen does
     * before it calls here.
     */
    private void getMemberDetails (View thisMemberView) {

        TextView txtMember = (TextView) viewFocusedMemberDetails.findViewById(R.id.textMemberName);
        txtMember.setText("สมชาย ใจดี");


        TextView txtCUAcc = (TextView) viewFocusedMemberDetails.findViewById(R.id.textCUACC);

        txtCUAcc.setLinksClickable(true);
        // Each auto-link mask is set before setText because links are found when the text is set,
        // not afterwards.
        txtCUAcc.setAutoLinkMask( Linkify.EMAIL_ADDRESSES );
        txtCUAcc.setText("member@mail.example");


        TextView txtOfficePhone = (TextView) viewFocusedMemberDetails.findViewById(R.id.textOfficePhone);
        txtOfficePhone.setLinksClickable(true);
        txtOfficePhone.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
        txtOfficePhone.setText("Tel : +662-555-0100");

        TextView txtMemberOfficialWebSite = (TextView) viewFocusedMemberDetails.findViewById(R.id.textMemberOfficialWebSite);
        txtMemberOfficialWebSite.setLinksClickable(true);
        txtMemberOfficialWebSite.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);
        txtMemberOfficialWebSite.setText("www.vendor-site.example");

        TextView txtShop = (TextView) viewFocusedMemberDetails.findViewById(R.id.textGotoShop);
        txtShop.setText("Shop");

        TextView txtRequestQuotation = (TextView) viewFocusedMemberDetails.findViewById(R.id.textRequestQuotation);
        txtRequestQuotation.setText("Request quotation");



    }




    /**
     * Sizes and tags a new avatar, appends it to llGroupInv, and wires its click to
     * ShowMemberDetails; it returns the same view it was given. On the first call the dp sizes are
     * converted to pixels as dp times screen density, cut to an int. For example, at density 2.0
     * the normal size 45x40 dp becomes 90x80 px and the focused size 120x100 dp becomes 240x200
     * px.
     */
    private ImageView addGroupMember(LinearLayout llGroupInv, ImageView imvMember, boolean boolOnChatting) {

        if (intNormalMemberPicWidth==0) {
            intNormalMemberPicWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, NORMAL_PROFILE_PIC_WIDTH, getResources().getDisplayMetrics());
            intNormalMemberPicHeight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, NORMAL_PROFILE_PIC_HEIGHT, getResources().getDisplayMetrics());


            intFocusedMemberPicWidth = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, FOCUSED_PROFILE_PIC_WIDTH, getResources().getDisplayMetrics());
            intFocusedMemberPicHeight = (int) TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, FOCUSED_PROFILE_PIC_HEIGHT, getResources().getDisplayMetrics());
        }


        LinearLayout.LayoutParams ibParams = new LinearLayout.LayoutParams(intNormalMemberPicWidth, intNormalMemberPicHeight);
        imvMember.setImageResource(R.drawable.avartar0);
        imvMember.setClickable(true);
        imvMember.setLayoutParams(ibParams);

        // Tag "Y" marks an avatar that can be removed; handlerRefreshScreen shows the remove
        // button only when the tag is non-empty, so an empty tag keeps the button hidden.
        if (boolOnChatting == true) {
            imvMember.setTag("Y");
        }else {
            imvMember.setTag("");
        }

        llGroupInv.addView(imvMember);


        imvMember.setOnClickListener(new View.OnClickListener()  {


            @Override
            public void onClick(View v) {
                ShowMemberDetails(v);
            }
        });



        return imvMember;

    }


    /**
     * Moves focus between avatars. Any focused avatar is first shrunk back to normal size and its
     * panel is squeezed to 20x20 px and hidden. Tapping that same avatar then leaves nothing
     * focused; tapping a different one enlarges it. For example, tap A and A grows; tap A again
     * and A shrinks; tap B while A is focused and A shrinks while B grows.
     */
    private void ShowMemberDetails(View v) {

        boolean boolToBig = true;

        if (viewFocusedMember != null) {

            LinearLayout.LayoutParams ibParams = new LinearLayout.LayoutParams(intNormalMemberPicWidth, intNormalMemberPicHeight);
            viewFocusedMember.setLayoutParams(ibParams);


            if (viewFocusedMemberDetails != null) {
                RelativeLayout.LayoutParams rrlParams = new RelativeLayout.LayoutParams(20, 20);
                rrlParams.setMargins(0, 0, 0, 0);
                viewFocusedMemberDetails.setLayoutParams(rrlParams);
                viewFocusedMemberDetails.setVisibility(View.INVISIBLE);
            }

            if (viewFocusedMember == v) {
                boolToBig = false;
                viewFocusedMember = null;

            }


        }



        if (boolToBig == true) {


            viewFocusedMember = v;

            // The parent's height is read once; later calls reuse the stored value.
            if (intScrollBarHeight == -1) {
                View viewFrame = (View) viewFocusedMember.getParent();
                intScrollBarHeight = viewFrame.getHeight();
            }


            LinearLayout.LayoutParams ibParams = new LinearLayout.LayoutParams(intFocusedMemberPicWidth, intFocusedMemberPicHeight);
            viewFocusedMember.setLayoutParams(ibParams);


            // Queues the panel placement on handlerRefreshScreen instead of doing it inline, so it
            // runs only after this click handling has returned.
            handlerRefreshScreen.sendMessage(new Message());


        }




    }



    /**
     * Created with no explicit looper, so it posts to the looper of the thread that constructs the
     * fragment. It places the details panel next to viewFocusedMember, and does nothing when no
     * avatar is focused.
     */
    Handler handlerRefreshScreen = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (viewFocusedMember != null) {

                if (intScrollBarHeight == -1) {
                    View viewFrame = (View) viewFocusedMember.getParent();
                    intScrollBarHeight = viewFrame.getHeight();
                }

                // climb four levels up to the container that holds the details panel
                ViewGroup vGp = (ViewGroup) viewFocusedMember.getParent();
                vGp = (ViewGroup) vGp.getParent();
                vGp = (ViewGroup) vGp.getParent();
                vGp = (ViewGroup) vGp.getParent();



                // The panel is looked up and its expand and remove controls set up only when the
                // container differs from the last one, which avoids binding them again on every
                // focus change.
                if (vLastDetailsParent != vGp ) {
                    vLastDetailsParent = vGp;


                    viewFocusedMemberDetails = (RelativeLayout) vGp.findViewById(R.id.rlFocusedMemberDetails);
                    ImageView imgExpandButton = (ImageView) viewFocusedMemberDetails.findViewById(R.id.imageDetailExpand);

                    imgExpandButton.setOnClickListener(new View.OnClickListener()  {

                        @Override
                        public void onClick(View v) {
                            onClickExpandMemberDetail(v);
                        }
                    });

                    if (viewFocusedMember.getTag().toString().isEmpty() == false) { // member is removable


                        ImageView imgRemoveButton = (ImageView) viewFocusedMemberDetails.findViewById(R.id.imageRemoveFromGroup);


                        imgRemoveButton.setVisibility(View.VISIBLE);
                    }



                }


                // Refills the panel text on every placement, even when the container is unchanged.
                getMemberDetails(viewFocusedMemberDetails);




                // Left margin is the avatar's offset within vGp, as given by
                // CsgProviderHelper.getRelativeLeft, plus four fifths of the focused width, so the
                // panel overlaps the avatar's right fifth. Top margin is the avatar's top plus
                // intScrollBarHeight plus 10 px. For example, at density 2.0 the focused width is
                // 240 px, so an offset of 30 gives a left margin of 30 + 192 = 222.
                RelativeLayout.LayoutParams rrlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                rrlParams.setMargins(CsgProviderHelper.getRelativeLeft(vGp, viewFocusedMember) + (intFocusedMemberPicWidth * 4 / 5), viewFocusedMember.getTop() + intScrollBarHeight + 10, 0, 0);
                viewFocusedMemberDetails.setLayoutParams(rrlParams);
                viewFocusedMemberDetails.setVisibility(View.VISIBLE);


            }

        }



    };



    /**
     * Places the receiver field, the last child of llCUACCList1, either beside or below the member
     * label before it, which must be a TextView. The space available is the measured width less
     * horizontal padding. For example, width 600 with 20 px padding on each side leaves 560; a
     * running width of 400 plus a field width of 180 gives 580, which is more than 560, so the
     * field goes below. With fewer than two children nothing changes.
     */
    protected void setEditTextPosition() {


        if (boolJustNewLine == false) {

            RelativeLayout rlReceiverList1 = (RelativeLayout) thisFragView.findViewById(R.id.llCUACCList1);
            int iRelLFwdWidth = rlReceiverList1.getMeasuredWidth();
            int iRelLOrgWidth = iRelLFwdWidth - (rlReceiverList1.getPaddingLeft() + rlReceiverList1.getPaddingRight());




            int intViewCount = rlReceiverList1.getChildCount();
            if (intViewCount > 1) {

                TextView txtLastMember = (TextView) rlReceiverList1.getChildAt(intViewCount - 2);

                EditText edtReceiver = (EditText) rlReceiverList1.getChildAt(intViewCount - 1);
                // measure(0, 0) measures with unspecified size, giving the field's natural width
                // no matter where it sits now.
                edtReceiver.measure(0, 0);
                int intReceiverTextWidth = edtReceiver.getMeasuredWidth();

                RelativeLayout.LayoutParams llWithWrapContent = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ((intReceiverListTotalWidth + intReceiverTextWidth) > iRelLOrgWidth) {

                    llWithWrapContent.addRule(RelativeLayout.BELOW, txtLastMember.getId());
                } else {

                    llWithWrapContent.addRule(RelativeLayout.RIGHT_OF, txtLastMember.getId());
                    // When it sits to the right, the top margin lines the field up with the
                    // label's current top.
                    llWithWrapContent.topMargin = txtLastMember.getTop();

                }

                edtReceiver.setLayoutParams(llWithWrapContent);
            }
        }

    }


    /**
     * Puts the whole string on the clipboard. The fragment must be attached, because getActivity()
     * supplies the clipboard service.
     */
    public void CopyText(String copiedText) {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

            //  Copies the text to the clipboard for versions under Android 3.0
            clipboard.setText(copiedText);
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

            //    Copies the text to the clipboard for versions 3.0 and above
            ClipData clip = ClipData.newPlainText("WordKeeper", copiedText);
            clipboard.setPrimaryClip(clip);
        }

    }


    /**
     * Copies only the selected part of a TextView or EditText. When nothing is selected, start and
     * end are equal (or both -1), and a selection made backwards has start greater than end; in
     * both cases nothing is copied. For example, with "hello world" and a selection from 6 to 11,
     * "world" is copied.
     */
    public void CopyText(View view, boolean orTextView){


        int srt, end;
        String orgText;
        String copiedText;

        if (orTextView){
            srt = ((TextView) view).getSelectionStart();
            end = ((TextView) view).getSelectionEnd();
            orgText = ((TextView) view).getText().toString();

        }
        else{
            // An EditText is also a TextView, so either flag value works for an input field; the
            // flag chooses the cast used.
            srt = ((EditText) view).getSelectionStart();
            end = ((EditText) view).getSelectionEnd();
            if (((EditText) view).getText() != null)
                orgText = ((EditText) view).getText().toString();
            else
                orgText = null;
        }

        if (orgText == null || srt >= end)
            return;

        copiedText = orgText.substring(srt, end);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

            //  Copies the text to the clipboard for versions under Android 3.0
            clipboard.setText(copiedText);
        } else {

            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);

            //    Copies the text to the clipboard for versions 3.0 and above
            ClipData clip = ClipData.newPlainText("WordKeeper", copiedText);
            clipboard.setPrimaryClip(clip);
        }

    }



    /**
     * Uses only the first clipboard item and returns without change when the clipboard is empty or
     * that item has no text. With orTextView true the view's whole text is replaced; with false
     * the text is inserted at the EditText's selection start.
     */
    public void PasteText(View view, boolean orTextView) {

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService( getActivity().CLIPBOARD_SERVICE);
            if (clipboard.getText() == null)
                return;
            if (orTextView)
                ((TextView) view).setText(clipboard.getText());
            else
                ((EditText) view).getText().insert(((EditText) view).getSelectionStart(), clipboard.getText());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getActivity().getSystemService( getActivity().CLIPBOARD_SERVICE);
            ClipData primaryClip = clipboard.getPrimaryClip();
            if (primaryClip == null)
                return;
            ClipData.Item clipItem = primaryClip.getItemAt(0);
            if (clipItem.getText() == null)
                return;
            if (orTextView)
                ((TextView) view).setText(clipItem.getText());
            else
                ((EditText) view).getText().insert(((EditText) view).getSelectionStart(), clipItem.getText());
        }

    }


    /**
     * Does nothing when the input is empty. Otherwise it adds a "from me" bubble with auto-linked
     * text, sets the bubble's text before clearing the input, and adds one non-removable avatar to
     * that bubble's internal row.
     */
    public void onClickSend(View v) {

        if ((edtChatText.getText().toString().isEmpty())==true) return;

        LayoutInflater propInflater;

        propInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final LinearLayout llListArea = (LinearLayout) thisFragView.findViewById(R.id.llConversationArea);
        View rlDetailChattedMe =  propInflater.inflate(R.layout.rl_chat_from_me, null, false);
        llListArea.addView(rlDetailChattedMe);

        RelativeLayout layoutMyConversation = (RelativeLayout) rlDetailChattedMe.findViewById(R.id.llMyConversation);
        TextView txtChattedMember = (TextView) rlDetailChattedMe.findViewById(R.id.textChattedText);
        txtChattedMember.setLinksClickable(true);
        txtChattedMember.setAutoLinkMask(Linkify.EMAIL_ADDRESSES | Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.MAP_ADDRESSES);

        txtChattedMember.setText(edtChatText.getText());
        edtChatText.setText("");


        LinearLayout llInt =(LinearLayout) layoutMyConversation.findViewById(R.id.llToInternal);
        ImageView imvMember = new ImageView(getActivity());
        addGroupMember(llInt, imvMember, false);


    }

    /**
     * Switches the group panel between VISIBLE and GONE; GONE also frees its layout space, and a
     * panel that is INVISIBLE counts as shown, so it becomes GONE.
     */
    public void onClickShowChattingGroup(View v) {


        RelativeLayout rlGroupMember  =  (RelativeLayout)  thisFragView.findViewById(R.id.llGroupMemberInNewChat);
        if (rlGroupMember.getVisibility() == View.GONE) {
            rlGroupMember.setVisibility(View.VISIBLE);
        } else {

            rlGroupMember.setVisibility(View.GONE);


        }



    }

    /**
     * Toggles forwarding mode, switching the forward icon and the gray overlay together so they
     * always agree with boolForwarding.
     */
    public void onClickForward(View v) {


        final ImageView imvForw  =  (ImageView) v;
        LinearLayout llGrayScreen  =  (LinearLayout)  thisFragView.findViewById(R.id.llGrayScreen);

        if (boolForwarding == true) {
            boolForwarding = false;
            imvForw.setImageResource(R.drawable.forward_no);
            llGrayScreen.setVisibility(View.INVISIBLE);

        } else {
            boolForwarding = true;
            imvForw.setImageResource(R.drawable.forward);
            llGrayScreen.setVisibility(View.VISIBLE);

        }




    }


    /**
     * Goes through onClickToolBoxClip, which toggles, so the toolbox collapses if it was expanded
     * and expands if it was collapsed.
     */
    public void onClickAccessDoc(View v) {


        ImageView imvToolBoxClip = (ImageView)  thisFragView.findViewById(R.id.imageToolBoxClip);


        onClickToolBoxClip(imvToolBoxClip);




    }


    public void onClickCopyText(View v) {


        ImageView imvToolBoxClip = (ImageView)  thisFragView.findViewById(R.id.imageToolBoxClip);


        // Copies a fixed string, then toggles the toolbox just as the other toolbox actions do.
        CopyText("text www.sample-site.example sdsadsad");


        onClickToolBoxClip(imvToolBoxClip);


    }

    public void onClickPasteText(View v) {


        ImageView imvToolBoxClip = (ImageView)  thisFragView.findViewById(R.id.imageToolBoxClip);


        // Pastes at the input's cursor; false selects the EditText insert path instead of
        // replacing the whole text.
        PasteText(edtChatText, false);


        onClickToolBoxClip(imvToolBoxClip);




    }

    public void onClickSticker(View v) {


        ImageView imvToolBoxClip = (ImageView)  thisFragView.findViewById(R.id.imageToolBoxClip);


        onClickToolBoxClip(imvToolBoxClip);




    }


    /**
     * Has no body. Because addClick gives llToolBox a click listener, the frame becomes clickable,
     * so taps on its empty area are consumed here and do not reach views beneath it.
     */
    public void onClickToolBoxFrame(View v) {
    }

    /**
     * Shows the group panel if it is GONE, then adds a removable avatar to the internal row;
     * onClickAddCCChattingGroupMember does the same for the CC row.
     */
    public void onClickAddToChattingGroupMember(View v) {


        RelativeLayout rlGroupMember  =  (RelativeLayout)  thisFragView.findViewById(R.id.llGroupMemberInNewChat);
        if (rlGroupMember.getVisibility() == View.GONE) {
            rlGroupMember.setVisibility(View.VISIBLE);
        }


        LinearLayout llInt =(LinearLayout) rlGroupMember.findViewById(R.id.llToInternal);
        ImageView imvMember = new ImageView(getActivity());
        addGroupMember(llInt, imvMember, true);


    }

    public void onClickAddCCChattingGroupMember(View v) {


        RelativeLayout rlGroupMember  =  (RelativeLayout)  thisFragView.findViewById(R.id.llGroupMemberInNewChat);
        if (rlGroupMember.getVisibility() == View.GONE) {
            rlGroupMember.setVisibility(View.VISIBLE);
        }


        LinearLayout llCC =(LinearLayout) rlGroupMember.findViewById(R.id.llCCInternal);
        ImageView imvMember = new ImageView(getActivity());
        addGroupMember(llCC, imvMember, true);


    }


    /**
     * Encryption can be turned off at any time, but it is turned on only when the org code is
     * non-empty; otherwise a toast explains why and the flag stays false.
     */
    public void onClickKey(View v) {


        final ImageView imvKey  =  (ImageView) v;

        if (boolEncrypted == true) {
            boolEncrypted = false;
            imvKey.setImageResource(R.drawable.key_no);


        } else {

            if (_Global.getOrgCode().isEmpty()==true) {
                Toast.makeText(getActivity(), "Feature allow for business account only.", Toast.LENGTH_LONG).show();
            } else {
                boolEncrypted = true;
                imvKey.setImageResource(R.drawable.key);
            }

        }




    }


    /**
     * The frame keeps a fixed height of 115 dp and is pulled upward by a negative top margin: 80
     * dp when expanded and 45 dp when collapsed. At density 2.0 that is 230 px tall, with a margin
     * of -160 px or -90 px. Fresh params carry no RelativeLayout rules, so any alignment the frame
     * had from its layout resource is dropped at the first toggle.
     */
    public void onClickToolBoxClip(View v) {



        final ImageView imvToolBoxClip  =  (ImageView) v;
        RelativeLayout rlToolBoxFrame = (RelativeLayout) thisFragView.findViewById(R.id.rlToolBoxFrame);

        // This first value is used only as the frame height; the variable is then reused for the
        // margin chosen below.
        float topMarginPx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 115, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams rrlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)  topMarginPx);
        if (boolToolBoxExpanded == true) {
            boolToolBoxExpanded = false;


            imvToolBoxClip.setImageResource(R.drawable.reduce80);


            topMarginPx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

        } else {
            boolToolBoxExpanded = true;


            imvToolBoxClip.setImageResource(R.drawable.expand80);


            topMarginPx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());


        }
        rrlParams.setMargins(0, -(int)topMarginPx, 0, 0);
        rlToolBoxFrame.setLayoutParams(rrlParams);



    }


    /**
     * Needs a focused avatar, since viewFocusedMember is used without a null check. It shrinks and
     * hides the panel as ShowMemberDetails does, removes the avatar from its parent row, and
     * clears focus. vLastDetailsParent is left as it is, so focusing another avatar in the same
     * container skips binding the panel again.
     */
    public void onClickRemove(View v) {


        LinearLayout.LayoutParams ibParams = new LinearLayout.LayoutParams(intNormalMemberPicWidth, intNormalMemberPicHeight);
        viewFocusedMember.setLayoutParams(ibParams);


        if (viewFocusedMemberDetails != null) {
            RelativeLayout.LayoutParams rrlParams = new RelativeLayout.LayoutParams(20, 20);
            rrlParams.setMargins(0, 0, 0, 0);
            viewFocusedMemberDetails.setLayoutParams(rrlParams);
            viewFocusedMemberDetails.setVisibility(View.INVISIBLE);
        }



        ViewGroup vGp = (ViewGroup) viewFocusedMember.getParent();
        vGp.removeView(viewFocusedMember);

        viewFocusedMember = null;

    }




    /**
     * Shows or hides the llDetails2 section of the current panel and swaps the icon to match;
     * viewFocusedMemberDetails must already be set by handlerRefreshScreen.
     */
    public void onClickExpandMemberDetail(View v) {


        final ImageView imgSource  =  (ImageView) v;
        LinearLayout llDetail  =  (LinearLayout) viewFocusedMemberDetails.findViewById(R.id.llDetails2);

        if (llDetail.getVisibility() == View.INVISIBLE || llDetail.getVisibility() == View.GONE) {
            llDetail.setVisibility(View.VISIBLE);
            imgSource.setImageResource(R.drawable.reduce);
        } else {
            llDetail.setVisibility(View.GONE);
            imgSource.setImageResource(R.drawable.expand);
        }

        // Asks for a new layout pass so the panel's wrap-content size follows the section it just
        // showed or hid.
        llDetail.requestLayout();




    }

    /**
     * Routes the listed controls to this fragment's onClick. This replaces the anonymous click
     * listeners set in onCreateView on the same views; the long-press listener on imageAddMember
     * is kept. If getView() or any lookup returns null, the exception ends the try block, so every
     * registration after that point is skipped.
     */
    protected void addClick(int buttonState) {


        try
        {
            getView().findViewById(R.id.textSend).setOnClickListener(this);
            getView().findViewById(R.id.imageToolBoxClip).setOnClickListener(this);
            getView().findViewById(R.id.imageForward).setOnClickListener(this);
            getView().findViewById(R.id.imageDetailExpand).setOnClickListener(this);
            getView().findViewById(R.id.imagePaste).setOnClickListener(this);
            getView().findViewById(R.id.imageSmileFace).setOnClickListener(this);
            getView().findViewById(R.id.imageAccessDoc).setOnClickListener(this);
            getView().findViewById(R.id.imageYourLogo).setOnClickListener(this);
            getView().findViewById(R.id.imageRemoveFromGroup).setOnClickListener(this);
            getView().findViewById(R.id.imageEditGroup).setOnClickListener(this);
            getView().findViewById(R.id.imageAddMember).setOnClickListener(this);
            getView().findViewById(R.id.imageAddToCCMember).setOnClickListener(this);
            getView().findViewById(R.id.imageKey).setOnClickListener(this);


            getView().findViewById(R.id.llToolBox).setOnClickListener(this);
        }

        catch(Exception e)
        {

            e.printStackTrace();

        }



    }

    @Override
    public void onClick(View v) {

        // Dispatches on view id. Ids with no case here, such as imageYourLogo, are ignored.
        switch (v.getId()) {

            case R.id.textSend:
                onClickSend(v) ;
                break ;

            case R.id.imageForward:
                onClickForward(v) ;
                break ;

            case R.id.imageAccessDoc:
                onClickAccessDoc(v) ;
                break ;

            case R.id.imageAddMember:
                onClickAddToChattingGroupMember(v) ;
                break ;


            case R.id.imageAddToCCMember:
                onClickAddCCChattingGroupMember(v) ;
                break ;


            case R.id.imageRemoveFromGroup:
                onClickRemove(v) ;
                break ;

            case R.id.imageDetailExpand:
                onClickExpandMemberDetail(v) ;
                break ;

            case R.id.imageKey:
                onClickKey(v) ;
                break ;


            case R.id.llToolBox:
                onClickToolBoxFrame(v) ;
                break ;

            case R.id.imageEditGroup:
                onClickShowChattingGroup(v) ;
                break ;

            case R.id.imagePaste:
                onClickPasteText(v) ;
                break ;

            case R.id.imageSmileFace:
                onClickSticker(v) ;
                break ;

            case R.id.imageToolBoxClip:
                onClickToolBoxClip(v) ;
                break ;
        }

    }


     @Override
     public void onViewStateRestored(Bundle savedInstanceState) {
         super.onViewStateRestored(savedInstanceState);


         // By this point in the lifecycle onCreateView has returned, so getView() gives the
         // inflated layout that addClick wires up.
         addClick(-1);


     }


}
