/*
 * Lets the user reply to one leave message and reports the result. The host activity's intent
 * supplies the message id (EXTRA_ID) and its original text (EXTRA_CONTENT). submitReply sends the
 * trimmed reply through the department service with this fragment as the callback. callback then
 * returns to the main thread and either broadcasts the new reply to LeaveMessageFragment's
 * receiver and closes the screen, or shows an error toast.
 */
package com.lanmenix.coreBusi.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.LeaveMessage;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.HandlerUtil;
import com.lanmenix.coreBusi.R;

import java.util.Locale;

public class ReplyLeaveMessageFragment extends BaseFragment implements JBusiCallback
{

    public static final String EXTRA_ID = "EXTRA_ID";
    public static final String EXTRA_CONTENT = "EXTRA_CONTENT";
    public static final String EXTRA_REPLY_CONTENT = "EXTRA_REPLY_CONTENT";
    private TextView tvContent;
    private EditText etReplyContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_reply_leave_message, container, false);
        tvContent = (TextView) view.findViewById(R.id.tv_content);

        // Shows the tip line, a newline, then the original message; a missing EXTRA_CONTENT is
        // formatted as the text "null".
        String content = String.format(Locale.getDefault(), "%s\n%s", getResources().getString(R.string.leave_tip), getActivity().getIntent().getStringExtra(EXTRA_CONTENT));
        tvContent.setText(content);
        etReplyContent = (EditText) view.findViewById(R.id.et_reply);

        return view;
    }

    public void submitReply()
    {
        String replyContent = etReplyContent.getText().toString().trim();
        // A blank or whitespace-only reply is ignored silently: no progress, no request, no toast.
        if (!replyContent.isEmpty())
        {
            hideSoftKeyboard();
            showProgress(R.string.reply_leave_message_ing);
            // The progress dialog shown above is dismissed only in callback, so this call must
            // eventually invoke it.
            ServiceManager.getInstance().getIDepartmentService().replyLeaveMessage(getActivity().getIntent().getStringExtra(EXTRA_ID), replyContent, this);
        }
    }

    /**
     * May run off the main thread, so all UI work is posted to the main handler. The isInvalid
     * check happens before posting, not inside the Runnable.
     */
    @Override
    public void callback(Object object, int serviceId, int funcId, final int errorDesc)
    {
        if (!isInvalid())
        {
            HandlerUtil.getMainHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissProgress();
                    LeaveMessage message = (LeaveMessage) object;
                    if (errorDesc == 0)
                    {
                        // The action is LeaveMessageFragment's class name and the package is set
                        // to this app, so only a receiver in this app registered for that action
                        // gets the new message id and reply text.
                        Intent intent = new Intent(LeaveMessageFragment.class.getName());
                        intent.setPackage(getActivity().getPackageName());
                        intent.putExtra(EXTRA_ID, message.getMessageId());
                        intent.putExtra(EXTRA_REPLY_CONTENT, message.getReplyContent());
                        getActivity().sendBroadcast(intent);
                        getActivity().finish();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), R.string.reply_leave_message_error, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

}
