/*
 * Runs a chat screen. onCreate fills the conversation column with fixed message rows and avatars,
 * then wires the encryption, forwarding and add-member icons. Tapping an avatar goes to
 * ShowMemberDetails, which enlarges it, stores it in viewFocusedMember and posts to
 * handlerRefreshScreen; that handler finds the details panel above the avatar and places it beside
 * the avatar, so viewFocusedMember is the state they share. Clipboard helpers choose an API by SDK
 * level. Menu items start other activities or send a clear action through a help-tip dialog whose
 * handler calls back into runAction.
 */
package com.solverex.crystalpos;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity {

    /**
     * Width already taken by receiver entries on the current line; setEditTextPosition adds the
     * edit box width to it to decide whether the box wraps.
     */
    int intReceiverListTotalWidth = 0;
    /**
     * While true, setEditTextPosition does nothing at all.
     */
    boolean boolJustNewLine = true;
    boolean boolOnFocused = false;
    /**
     * The avatar currently shown enlarged, or null. ShowMemberDetails sets and clears it,
     * onClickRemove clears it, and the refresh handler reads it.
     */
    View viewFocusedMember = null;

    /**
     * Details panel found under the focused avatar's ancestor; it is reused while that ancestor
     * stays the same, as tracked by vLastDetailsParent.
     */
    View viewFocusedMemberDetails = null;
    View viewFocusedMemberDetailsLoad = null;
    /**
     * Flipped by the forward icon; it also decides whether the gray overlay is shown.
     */
    boolean boolForwarding = false;
    /**
     * Flipped by the key icon; it can only become true when an organisation code is set.
     */
    boolean boolEncrypted = false;

    ArrayList<View> vSubjectContentList = new ArrayList<View>();

    ArrayList<ArrayList<View>> vSubjectGroupMemberList = new ArrayList<ArrayList<View>>();
    /**
     * Avatar sizes in dp; addGroupMember converts them to pixels into the int fields below.
     */
    final int NORMAL_PROFILE_PIC_WIDTH = 45;
    final int NORMAL_PROFILE_PIC_HEIGHT = 40;

    final int FOCUSED_PROFILE_PIC_WIDTH = 120;
    final int FOCUSED_PROFILE_PIC_HEIGHT = 100;
    /**
     * Pixel sizes, zero until the first addGroupMember call fills all four at once. The focus and
     * remove code reads them, which relies on at least one avatar having been added first.
     */
    int intNormalMemberPicWidth = 0;
    int intNormalMemberPicHeight = 0;

    int intFocusedMemberPicWidth = 0;
    int intFocusedMemberPicHeight = 0;
    EditText edtChatText;
    View rlTest;

    /**
     * Action codes carried through the help-tip bundle and matched in runAction; they must be
     * compile-time constants to serve as switch case labels.
     */
    static final String RUN_WITH_HELPTIP_CLEAR_ALL_ITEM = "clear_all_item";
    static final String RUN_WITH_HELPTIP_CLEAR_1_ITEM = "clear_1_item";
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans" ;
    /**
     * Reused for every tip; RunByHelpTip overwrites all four keys before each dialog, so no stale
     * value carries over.
     */
    Bundle bundleHelpTipSet = new Bundle() ;
    /**
     * Replaced by a new handler each time openHelpTip runs.
     */
    static Handler mHandlerHelpTip;

    /**
     * -1 means not yet measured. The first measured height of an avatar's parent is cached and
     * reused for every later panel placement.
     */
    int intScrollBarHeight = -1;

    boolean boolToolBoxExpanded = false;
    /**
     * Lets the refresh handler skip the panel lookup and listener wiring when the newly focused
     * avatar is in the same group as the last one.
     */
    ViewGroup vLastDetailsParent = null;

    /**
     * Created with the no-argument Handler constructor as a field, so it is bound to the main
     * looper. Panel placement therefore runs on a later turn of the queue, after ShowMemberDetails
     * has returned.
     */
    Handler handlerRefreshScreen = new Handler(){
        public void handleMessage(Message msg)
        {
            if (viewFocusedMember != null) {

                // Fallback for when ShowMemberDetails did not take the measurement.
                if (intScrollBarHeight == -1 ) {
                    View vScroll = (View) viewFocusedMember.getParent();
                    intScrollBarHeight = vScroll.getHeight();
                }

                // The details panel lives four levels above the member picture
                ViewGroup vgParent =    (ViewGroup)((ViewGroup)((ViewGroup)(
                                        (ViewGroup)viewFocusedMember.getParent()).getParent()).getParent()).getParent();
                // The panel is looked up and its expand listener attached only when the group
                // changes; otherwise the cached panel is reused.
                if (vLastDetailsParent != vgParent) {
                    vLastDetailsParent = vgParent;
                    viewFocusedMemberDetails = (RelativeLayout) vgParent.findViewById(R.id.rlFocusedMemberDetails);
                    ImageView imageDetailExpand = (ImageView) viewFocusedMemberDetails.findViewById(R.id.imageDetailExpand);

                    imageDetailExpand.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            onClickExpandMemberDetail(v);
                        }
                    });

                    // Only avatars added through the new-chat add icons carry the non-empty tag
                    // "Y", so only they reveal the remove icon.
                    if (!viewFocusedMember.getTag().toString().isEmpty()) {
                        ImageView imageRemoveFromGroup = (ImageView) viewFocusedMemberDetails.findViewById(R.id.imageRemoveFromGroup);
                        imageRemoveFromGroup.setVisibility(View.VISIBLE);
                    }
                }

                // Member text is refilled on every refresh, not only when the panel is first
                // found.
                getMemberDetails(viewFocusedMemberDetails);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Left margin is the avatar's left relative to vgParent plus four fifths of the
                // focused width, so the panel overlaps the avatar's last fifth. At density 2.0 the
                // focused width is 240 px, giving 192; an avatar at left 30 yields 222. Top margin
                // is the avatar top plus the cached parent height plus 10 px.
                params.setMargins(
                        CsgProviderHelper.getRelativeLeft(vgParent, viewFocusedMember) + intFocusedMemberPicWidth *4/5,
                        viewFocusedMember.getTop() + intScrollBarHeight + 10, 0, 0);

                viewFocusedMemberDetails.setLayoutParams(params);
                viewFocusedMemberDetails.setVisibility(View.VISIBLE);

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Calls the helper's default-user lookup before the layout is set; the return value is not
        // kept.
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_chat);

        // Can be null when the theme has no action bar. The Up arrow it enables is handled as
        // android.R.id.home in onOptionsItemSelected.
        ActionBar actionBarChat = getSupportActionBar();

        if (actionBarChat != null) {
            actionBarChat.setDisplayShowTitleEnabled(true);
            actionBarChat.setHomeButtonEnabled(true);
            actionBarChat.setDisplayHomeAsUpEnabled(true);
        }

        final LinearLayout llConversationArea = (LinearLayout) findViewById(R.id.llConversationArea);

        LayoutInflater inflater =(LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Inflated with no root, so the row's own XML layout_ attributes are dropped and addView
        // gives it the LinearLayout's default params.
        View newChat = inflater.inflate(R.layout.rl_chat_from_member, null, false);
        TextView t = (TextView)newChat.findViewById(R.id.textChattedText);

        // Returning true marks the long press as consumed, so only the toast results.
        t.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                android.widget.Toast.makeText( getApplicationContext(),
                       " Copy ", android.widget.Toast.LENGTH_LONG).show();

                return true;
            }
        });

        llConversationArea.addView(newChat);

        // A second incoming row, built the same way, with its recipients strip hidden.
        newChat = inflater.inflate(R.layout.rl_chat_from_member, null, false);
        t = (TextView)newChat.findViewById(R.id.textChattedText);

        t.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                android.widget.Toast.makeText( getApplicationContext(),
                        " Copy ", android.widget.Toast.LENGTH_LONG).show();

                return true;
            }
        });
        llConversationArea.addView(newChat);

        LinearLayout llGroup =  (LinearLayout) newChat.findViewById(R.id.llGroup);
        llGroup.setVisibility(View.GONE);

        // A document row with no listeners attached.
        newChat = inflater.inflate(R.layout.rl_doc_in_chat, null, false);
        llConversationArea.addView(newChat);

        // An outgoing row with its recipient strip hidden; the next outgoing row keeps the strip
        // and gets avatars.
        newChat = inflater.inflate(R.layout.rl_chat_from_me, null, false);
        llConversationArea.addView(newChat);

        llGroup =  (LinearLayout) newChat.findViewById(R.id.llGroup);
        llGroup.setVisibility(View.GONE);

        newChat = inflater.inflate(R.layout.rl_chat_from_me, null, false);
        llConversationArea.addView(newChat);

        llGroup =  (LinearLayout) newChat.findViewById(R.id.llGroup);
        LinearLayout llToInternal =  (LinearLayout) llGroup.findViewById(R.id.llToInternal);
        // Avatars added with forNewChat false get an empty tag, so focusing them never shows the
        // remove icon.
        addGroupMember(llToInternal, new ImageView(this), false);
        addGroupMember(llToInternal, new ImageView(this), false);
        addGroupMember(llToInternal, new ImageView(this), false);

        LinearLayout llToCustomer =  (LinearLayout) llGroup.findViewById(R.id.llToCustomer);
        addGroupMember(llToCustomer, new ImageView(this), false);
        addGroupMember(llToCustomer, new ImageView(this), false);

        edtChatText = (EditText) findViewById(R.id.editChatText);
        edtChatText.setLinksClickable(true);
        // Linkify.ALL turns web, email, phone and map text into links.
        edtChatText.setAutoLinkMask(Linkify.ALL);
        edtChatText.setVerticalScrollBarEnabled(true);
        edtChatText.requestFocus();

        ImageView imageKey = (ImageView) findViewById(R.id.imageKey);
        // Turning encryption off always succeeds; turning it on needs a non-empty organisation
        // code, otherwise a toast is shown and the flag stays false.
        imageKey.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageView image = (ImageView) v;
                if (boolEncrypted) {
                    boolEncrypted = false;
                    image.setImageResource(R.drawable.key_no);
                } else {
                    if (_Global.getOrgCode().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Feature allow for business account only.", Toast.LENGTH_LONG).show();
                    } else {
                        boolEncrypted = true;
                        image.setImageResource(R.drawable.key);
                    }
                }
            }
        });

        ImageView imageForward = (ImageView) findViewById(R.id.imageForward);
        // INVISIBLE keeps the overlay's space in the layout, unlike GONE, while hiding it.
        imageForward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ImageView image = (ImageView) v;

                LinearLayout llGrayScreen = (LinearLayout) findViewById(R.id.llGrayScreen);

                if (boolForwarding) {
                    boolForwarding = false;

                    image.setImageResource(R.drawable.forward_no);
                    llGrayScreen.setVisibility(View.INVISIBLE);
                } else {
                    boolForwarding = true;
                    image.setImageResource(R.drawable.forward);
                    llGrayScreen.setVisibility(View.VISIBLE);
                }
            }
        });

        ImageView imageAddToCCMember = (ImageView) findViewById(R.id.imageAddToCCMember);
        // Reveals the new-chat member panel if it is gone, then appends a removable avatar to the
        // CC row.
        imageAddToCCMember.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RelativeLayout llGroupMemberInNewChat = (RelativeLayout) findViewById(R.id.llGroupMemberInNewChat);
                if (llGroupMemberInNewChat.getVisibility() == View.GONE) {
                    llGroupMemberInNewChat.setVisibility(View.VISIBLE);
                }

                LinearLayout llCCInternal = (LinearLayout) llGroupMemberInNewChat.findViewById(R.id.llCCInternal);
                ImageView imageAddNewMember = new ImageView(getApplicationContext());
                addGroupMember(llCCInternal, imageAddNewMember, true);
            }
        });

        ImageView imageAddMember = (ImageView) findViewById(R.id.imageAddMember);
        // A tap adds the new avatar to the To row; the long-press handler below adds it to the CC
        // row instead.
        imageAddMember.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                RelativeLayout llGroupMemberInNewChat = (RelativeLayout) findViewById(R.id.llGroupMemberInNewChat);
                if (llGroupMemberInNewChat.getVisibility() == View.GONE) {
                    llGroupMemberInNewChat.setVisibility(View.VISIBLE);
                }

                LinearLayout llToInternal = (LinearLayout) llGroupMemberInNewChat.findViewById(R.id.llToInternal);
                ImageView imageAddNewMember = new ImageView(getApplicationContext());
                addGroupMember(llToInternal, imageAddNewMember, true);
            }
        });

        // Returning true consumes the long press, so the tap handler does not also fire when the
        // finger lifts.
        imageAddMember.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RelativeLayout llGroupMemberInNewChat = (RelativeLayout) findViewById(R.id.llGroupMemberInNewChat);
                if (llGroupMemberInNewChat.getVisibility() == View.GONE) {
                    llGroupMemberInNewChat.setVisibility(View.VISIBLE);
                }

                LinearLayout llCCInternal = (LinearLayout) llGroupMemberInNewChat.findViewById(R.id.llCCInternal);
                ImageView imageAddNewMember = new ImageView(getApplicationContext());
                addGroupMember(llCCInternal, imageAddNewMember, true);
                return true;
            }
        });

        // Re-applies link spans to the whole editable after each edit, so links typed into the box
        // become clickable.
        edtChatText.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
                Linkify.addLinks(s, Linkify.ALL);
            }

            public void beforeTextChanged(CharSequence s, int start,  int count, int after){}

            public void onTextChanged(CharSequence s, int start, int before, int count){}
        });
    }

    public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged (hasFocus);
    }

    /**
     * Writes fixed text into the panel's fields. The email field links only addresses, while the
     * phone and website fields link every kind.
     */
    private void getMemberDetails(View viewFocusedMemberDetails) {
        TextView textMemberName = ((TextView) viewFocusedMemberDetails.findViewById(R.id.textMemberName));
        textMemberName.setText("Jane Sample");

        TextView textCUACC = ((TextView) viewFocusedMemberDetails.findViewById(R.id.textCUACC));
        textCUACC.setLinksClickable(true);
        textCUACC.setAutoLinkMask(Linkify.EMAIL_ADDRESSES);
        textCUACC.setText("member@mail.example");

        TextView textOfficePhone = ((TextView) viewFocusedMemberDetails.findViewById(R.id.textOfficePhone));
        textOfficePhone.setLinksClickable(true);
        textOfficePhone.setAutoLinkMask(Linkify.ALL);
        textOfficePhone.setText("Tel : +662-000-0000");

        TextView textWebsite = ((TextView) viewFocusedMemberDetails.findViewById(R.id.textMemberOfficialWebSite));
        textWebsite.setLinksClickable(true);
        textWebsite.setAutoLinkMask(Linkify.ALL);
        textWebsite.setText("www.shop.example");

        TextView textGotoShop = ((TextView) viewFocusedMemberDetails.findViewById(R.id.textGotoShop));
        textGotoShop.setText("Shop");

        TextView textRequestQuotation = ((TextView) viewFocusedMemberDetails.findViewById(R.id.textRequestQuotation));
        textRequestQuotation.setText("Request quotation");
    }

    /**
     * On the first call, converts the four dp sizes to pixels using the display density; at
     * density 2.0 that is 90x80 normal and 240x200 focused. Each avatar starts at normal size, is
     * tagged "Y" or "" by forNewChat, and routes taps to ShowMemberDetails. The same ImageView is
     * returned.
     */
    private ImageView addGroupMember(LinearLayout parentLayout, ImageView member, boolean forNewChat) {
        if (intNormalMemberPicWidth == 0) {
            intNormalMemberPicWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NORMAL_PROFILE_PIC_WIDTH
                    , getResources().getDisplayMetrics());
            intNormalMemberPicHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NORMAL_PROFILE_PIC_HEIGHT
                    , getResources().getDisplayMetrics());
            intFocusedMemberPicWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FOCUSED_PROFILE_PIC_WIDTH
                    , getResources().getDisplayMetrics());
            intFocusedMemberPicHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, FOCUSED_PROFILE_PIC_HEIGHT
                    , getResources().getDisplayMetrics());
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intNormalMemberPicWidth, intNormalMemberPicHeight);
        member.setImageResource(R.drawable.avartar0);
        member.setClickable(true);
        member.setLayoutParams(params);
        if (forNewChat) {
            member.setTag("Y");
        } else {
            member.setTag("");
        }
        // The view is added before its listener is set; the order does not matter, because the
        // listener is attached before any tap can arrive.
        parentLayout.addView(member);

        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMemberDetails(v);
            }});
        return member ;
    }

    /**
     * Covers three cases. With nothing focused, v becomes focused. Tapping the focused avatar
     * shrinks it, hides the panel and clears the focus. Tapping a different avatar shrinks the old
     * one, hides the panel and focuses v. boolLastStateFocused ends up meaning "stop after
     * unfocusing".
     */
    private void ShowMemberDetails(View v) {

        boolean boolLastStateFocused = (viewFocusedMember != null) ;

        if (viewFocusedMember != null) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intNormalMemberPicWidth, intNormalMemberPicHeight);
            viewFocusedMember.setLayoutParams(params);

            if (viewFocusedMemberDetails != null) {
                // The panel is shrunk to 20x20 px at zero margins before hiding, so its old
                // position does not linger in the layout.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 20, 20) ;
                params2.setMargins(0, 0, 0, 0);
                viewFocusedMemberDetails.setLayoutParams(params2);
                viewFocusedMemberDetails.setVisibility(View.INVISIBLE);
            }

            // Clicking the focused member again only unfocuses it
            if (viewFocusedMember == v) {
                viewFocusedMember = null;
                boolLastStateFocused = true;
            } else {
                boolLastStateFocused = false;
            }
        }

        // Example: avatar A is focused and B is tapped. A is shrunk, the flag is set to false, and
        // B is enlarged and handed to the handler.
        if (!boolLastStateFocused) {

            viewFocusedMember = v ;

            if (intScrollBarHeight == -1 ) {
                View vScroll = (View) v.getParent();
                intScrollBarHeight = vScroll.getHeight();
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intFocusedMemberPicWidth, intFocusedMemberPicHeight);
            viewFocusedMember.setLayoutParams(params);

            // The message carries no data; the handler reads only the activity's fields.
            handlerRefreshScreen.sendMessage(new Message());
        }
    }

    /**
     * Assumes the last child of the list is the edit box and the one before it is the last
     * receiver label. measure(0, 0) uses UNSPECIFIED specs to get the box's natural width.
     * Example: useful width 600 with 450 taken and a 200-wide box gives 650 > 600, so the box
     * drops below the label; otherwise it sits at its end, aligned to its top.
     */
    protected void setEditTextPosition() {

        if (boolJustNewLine == false) {
            RelativeLayout llCUACCList = (RelativeLayout) findViewById(R.id.llCUACCList1);
            int lineWidth = llCUACCList.getMeasuredWidth();
            int usefulWidth = lineWidth - (llCUACCList.getPaddingLeft() + llCUACCList.getPaddingRight());

            if (llCUACCList.getChildCount() > 1) {
                TextView textLastOnLine = (TextView) llCUACCList.getChildAt(llCUACCList.getChildCount() - 2);
                EditText editToWrite = (EditText) llCUACCList.getChildAt(llCUACCList.getChildCount() - 1);
                editToWrite.measure(0, 0);
                int editToWriteWidth = editToWrite.getMeasuredWidth();

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                if ((this.intReceiverListTotalWidth + editToWriteWidth) > usefulWidth) {
                    params.addRule(RelativeLayout.BELOW, textLastOnLine.getId());
                } else {
                    params.addRule(RelativeLayout.END_OF, textLastOnLine.getId());
                    params.topMargin = textLastOnLine.getTop() ;
                }
                editToWrite.setLayoutParams(params);
            }
        }
    }

    /**
     * Below Honeycomb, uses the old text-only clipboard; from Honeycomb on, wraps the text in a
     * plain-text ClipData.
     */
    public void CopyText(String sCopy) {

        int sdk = android.os.Build.VERSION.SDK_INT;
        if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard =
                    (android.text.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            clipboard.setText(sCopy);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            android.content.ClipData clip =
                    android.content.ClipData.newPlainText("WordKeeper",sCopy);
            clipboard.setPrimaryClip(clip);

        }
    }

    /**
     * Copies only the selected slice. With no selection both ends are -1, and an empty selection
     * has equal ends, so the end > start check copies nothing in either case.
     */
    public void CopyText(View view, boolean isTextView) {

        int iStartTextSelect;
        int iEndTextSelect;

        String allText = null;
        if (isTextView) {
            TextView textAllText = (TextView) view;

            iStartTextSelect = textAllText.getSelectionStart();
            iEndTextSelect = textAllText.getSelectionEnd();
            allText = textAllText.getText().toString();
        } else {
            EditText edtAllText = (EditText) view;
            iStartTextSelect = edtAllText.getSelectionStart();
            iEndTextSelect = edtAllText.getSelectionEnd();
            if (edtAllText.getText() != null) {
                allText = edtAllText.getText().toString();
            }
        }

        if (allText != null && iEndTextSelect > iStartTextSelect) {

            String sCopy = allText.substring(iStartTextSelect, iEndTextSelect);

            int sdk = android.os.Build.VERSION.SDK_INT;
            if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                clipboard.setText(sCopy);

            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                android.content.ClipData clip =
                        android.content.ClipData.newPlainText("WordKeeper", sCopy);
                clipboard.setPrimaryClip(clip);

            }
        }
    }

    /**
     * A TextView target has its whole text replaced; an EditText target gets the clip inserted at
     * its selection start. Nothing changes when the clipboard holds no text.
     */
    public void PasteText(View view, boolean isTextView) {

        int sdk = android.os.Build.VERSION.SDK_INT;
        if(sdk < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                    getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
            if (clipboard.getText() != null) {
                if (isTextView) {
                    TextView ttemp = (TextView) view ;
                    ttemp.setText(clipboard.getText());
                } else {
                    EditText edtPasteTo = (EditText) view ;
                    int cursorPos = edtPasteTo.getSelectionStart() ;
                    edtPasteTo.getText().insert(cursorPos,clipboard.getText());
                }
            }
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(getApplicationContext().CLIPBOARD_SERVICE);

            android.content.ClipData clip = clipboard.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return;
            }
            // Only the first clip item is pasted; any further items are ignored.
            android.content.ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null) {
                if (isTextView) {
                    TextView ttemp = (TextView) view ;
                    ttemp.setText(item.getText());
                } else {
                    EditText edtPasteTo = (EditText) view ;
                    int cursorPos = edtPasteTo.getSelectionStart() ;
                    edtPasteTo.getText().insert(cursorPos,item.getText());
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit, menu);
        return true;
    }

    /**
     * Settings, done and help-tip items are consumed with no action. Unknown ids fall through to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {

            About();

            return true;
        }

        if (id == R.id.action_done) {
            return true;
        }

        if (id == R.id.action_clear) {

            ClearAllItemWithTip();

            return true;
        }

        if (id == R.id.action_helptip) {

            return true;
        }

        if (id == R.id.action_sign_in) {
            SignIn();

            return true;
        }

        if (id == R.id.action_sign_up) {
            SignUp();

            return true;
        }

        if (id == R.id.action_sign_out) {
            SignOut();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();


    }

    private  void SignIn() {
        Intent i = new Intent(ChatActivity.this, SignInActivity.class);
        startActivity(i);
    }

    private  void SignUp() {
        Intent i = new Intent(ChatActivity.this, SignUpActivity.class);
        startActivity(i);
    }

    /**
     * Signs out through the helper, then starts MainActivity without finishing this activity.
     */
    private void SignOut() {
        CsgProviderHelper signInHelper = new CsgProviderHelper() ;

        signInHelper.SignOut(this) ;

        Intent i = new Intent(ChatActivity.this, MainActivity.class);
        startActivity(i);
    }

    private  void About() {
        Intent i = new Intent(ChatActivity.this, AboutActivity.class);
        startActivity(i);
    }

    /**
     * When the help-tip setting is 0, fills in defaults for null arguments and shows the tip
     * dialog; otherwise runs the action directly. For example, ClearAllItemWithTip passes a null
     * confirmation, so the default confirm string is used.
     */
    private void RunByHelpTip(String actionCode, String clickedOn, String explain, String confirmation) {
        if ( _Global.getHelpTip() == 0 ) {

            if ( actionCode == null ) {
                actionCode = "None" ;
            }

            if (clickedOn == null ) {
                clickedOn = "Clicked on : ??";
            }

            if (explain == null ) {
                explain = "That mean..." ;
            }

            if (confirmation == null ) {
                confirmation = getString(R.string.helptips_confirm);
            }

            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", clickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", explain);
            bundleHelpTipSet.putString("CONFIRMATION", confirmation);

            openHelpTip(bundleHelpTipSet) ;

        } else {

            runAction(actionCode) ;
        }
    }

    /**
     * Dispatches with a string switch; a code matching none of the three constants has no effect.
     */
    private void runAction(String actionCode) {
        switch (actionCode) {
            case RUN_WITH_HELPTIP_CLEAR_ALL_ITEM:
                break;
            case RUN_WITH_HELPTIP_CLEAR_1_ITEM:
                break;
            case RUN_WITH_HELPTIP_SAVE_TRANS:

                break;
        }
    }

    /**
     * Removing any existing "dialog" fragment in the same transaction, and adding that transaction
     * to the back stack, means Back pops the new tip and restores the previous one. show(ft, tag)
     * commits the transaction.
     */
    private void openHelpTip( Bundle bundle ) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        // The tip's answer comes back here: CLICK 0, or 2 (tips switched off), runs the action.
        mHandlerHelpTip = new Handler() {
            public void handleMessage(Message msg) {
                Bundle b = (Bundle) msg.obj;
                if (b.getInt("CLICK") == 0 || b.getInt("CLICK") == 2) {
                    runAction(b.getString("ACTION_CODE"));
                }
            }
        };

        // The handler is passed in along with the Holo light dialog theme and the tip bundle.
        HelpTipDialog helpTip = HelpTipDialog.newInstance(this, mHandlerHelpTip
                , 0, android.R.style.Theme_Holo_Light_Dialog, bundle);
        helpTip.show(ft, "dialog");
    }

    private void ClearAllItemWithTip() {

        RunByHelpTip( RUN_WITH_HELPTIP_CLEAR_ALL_ITEM,
                getString(R.string.helptips_click_delete_all_item) ,
                getString(R.string.helptips_click_delete_all_item_exp),
                null);
    }

    /**
     * An empty box sends nothing. The typed text is taken into the new row before the box is
     * cleared, and the row gets one non-removable avatar.
     */
    public void onClickSend(View view) {
        String sChat = edtChatText.getText().toString() ;
        if (!sChat.isEmpty()) {
            LayoutInflater inflater =(LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            LinearLayout llConversationArea = (LinearLayout) findViewById(R.id.llConversationArea);

            View newChat = inflater.inflate(R.layout.rl_chat_from_me, null, false);
            llConversationArea.addView(newChat);

            RelativeLayout llMyConversation =  (RelativeLayout) newChat.findViewById(R.id.llMyConversation);

            TextView t = (TextView) newChat.findViewById(R.id.textChattedText);
            t.setLinksClickable(true);
            t.setAutoLinkMask(Linkify.ALL);
            t.setText(edtChatText.getText());
            edtChatText.setText("");

            LinearLayout llToInternal = (LinearLayout) llMyConversation.findViewById(R.id.llToInternal);
            addGroupMember(llToInternal, new ImageView(this), false);
        }
    }

    /**
     * Any state other than GONE, INVISIBLE included, switches the panel to GONE.
     */
    public void onClickShowChattingGroup(View view) {
        RelativeLayout llGroupMemberInNewChat = (RelativeLayout) findViewById(R.id.llGroupMemberInNewChat);
        if (llGroupMemberInNewChat.getVisibility() == View.GONE) {
            llGroupMemberInNewChat.setVisibility(View.VISIBLE);
        } else {
            llGroupMemberInNewChat.setVisibility(View.GONE);
        }
    }

    /**
     * Calling onClickToolBoxClip toggles the tool box, so each tool-box action flips its state
     * rather than forcing it closed.
     */
    public void onClickAccessDoc(View view) {

        ImageView imageToolBoxClip = (ImageView) findViewById(R.id.imageToolBoxClip);

        onClickToolBoxClip(imageToolBoxClip);
    }

    /**
     * Copies a fixed string, not the chat text, then toggles the tool box.
     */
    public void onClickCopyText(View view) {
        CopyText("text www.sample.example sdsadsad");

        ImageView imageToolBoxClip = (ImageView) findViewById(R.id.imageToolBoxClip);

        onClickToolBoxClip(imageToolBoxClip);
    }

    public void onClickPasteText(View view) {
        PasteText(edtChatText, false);

        ImageView imageToolBoxClip = (ImageView) findViewById(R.id.imageToolBoxClip);

        onClickToolBoxClip(imageToolBoxClip);
    }

    public void onClickSticker(View view) {

        ImageView imageToolBoxClip = (ImageView) findViewById(R.id.imageToolBoxClip);

        onClickToolBoxClip(imageToolBoxClip);
    }

    public void onClickToolBoxFrame(View view) {
    }

    /**
     * The frame is 115 dp tall and pulled up by a negative top margin: 80 dp once expanded, 45 dp
     * once reduced. At density 2.0 that is 230 px tall with a top of -160 or -90. The icon and
     * flag change together, so they stay in step.
     */
    public void onClickToolBoxClip(View view) {
        ImageView imageMember = (ImageView) view;

        RelativeLayout rlToolBoxFrame = (RelativeLayout) findViewById(R.id.rlToolBoxFrame);

        float fToolBoxMargin ;
        int intToolBoxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP
                , 115, getResources().getDisplayMetrics());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, intToolBoxHeight);

        if (boolToolBoxExpanded) {
            boolToolBoxExpanded = false;
            imageMember.setImageResource(R.drawable.reduce80);
            fToolBoxMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45
                    , getResources().getDisplayMetrics());
        } else {
            boolToolBoxExpanded = true;
            imageMember.setImageResource(R.drawable.expand80);
            fToolBoxMargin =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80
                    , getResources().getDisplayMetrics());
        }

        params.setMargins(0, -(int)fToolBoxMargin, 0, 0);

        rlToolBoxFrame.setLayoutParams(params);

    }

    /**
     * Needs a focused member. It shrinks the avatar, hides and resets the panel, removes the
     * avatar from its row and clears the focus.
     */
    public void onClickRemove(View v) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intNormalMemberPicWidth, intNormalMemberPicHeight);
        viewFocusedMember.setLayoutParams(params);

        if (viewFocusedMemberDetails != null) {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( 20, 20) ;
            params2.setMargins(0, 0, 0, 0);
            viewFocusedMemberDetails.setLayoutParams(params2);
            viewFocusedMemberDetails.setVisibility(View.INVISIBLE);
        }

        ViewGroup parentLayout = (ViewGroup) viewFocusedMember.getParent();
        parentLayout.removeView(viewFocusedMember);

        viewFocusedMember = null;
    }

    /**
     * INVISIBLE and GONE both count as hidden. Showing sets VISIBLE; hiding sets GONE, so the
     * panel collapses, and requestLayout makes it resize.
     */
    public void onClickExpandMemberDetail(View v) {
        ImageView imageExpand = (ImageView) v;

        LinearLayout llDetails2 = (LinearLayout) viewFocusedMemberDetails.findViewById(R.id.llDetails2);

        if (llDetails2.getVisibility() == View.INVISIBLE || llDetails2.getVisibility() == View.GONE) {

            llDetails2.setVisibility(View.VISIBLE);
            imageExpand.setImageResource(R.drawable.reduce);
        } else {
            llDetails2.setVisibility(View.GONE);
            imageExpand.setImageResource(R.drawable.expand);
        }

        llDetails2.requestLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
