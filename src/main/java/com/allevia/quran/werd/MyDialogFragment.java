/*
 * Dialog for adding an entry. It shows a name field and a counter field, keeps the keyboard
 * visible and reports both values to the host activity. Any editor action from either field
 * submits once both trimmed values are non-empty.
 */
package com.allevia.quran.werd;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.allevia.hossary.R;

public class MyDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    public EditText mNewAzkar;
    public EditText mCounter;


    public MyDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_azkar,container);
        mNewAzkar = view.findViewById(R.id.newazkar);
        mCounter  = view.findViewById(R.id.counter);
        mNewAzkar.setOnEditorActionListener(this);
        mNewAzkar.requestFocus();
        mCounter.setOnEditorActionListener(this);
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the dialog opens, matching the focus
        // requested on the name field.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setTitle(getString(R.string.adding_zikr));
        return view;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            // actionId and event are ignored, so any editor action tries to submit.
            String NewAzkar = mNewAzkar.getText().toString();
            String Counter  = mCounter.getText().toString();
            String NewAzkarT = NewAzkar.trim();
            String CounterT  = Counter.trim();
            // Trimming only decides whether both fields hold something, and the untrimmed texts
            // are what get passed on. A field holding "  " therefore keeps the dialog open, and
            // the method returns false.
            if (!NewAzkarT .isEmpty() && !CounterT.isEmpty()) {
                // The cast throws ClassCastException if the host activity does not implement
                // UserNameListener.
                UserNameListener listener = (UserNameListener) getActivity();
                listener.onFinishUserDialog(mNewAzkar.getText().toString(),mCounter.getText().toString());
                dismiss();
                return true;
            }
        return false;
    }

    /**
     * Implemented by the host activity, which receives the raw name and counter strings before the
     * dialog dismisses itself.
     */
    public interface UserNameListener {

        void onFinishUserDialog(String name,String counter);
    }


}
