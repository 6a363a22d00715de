// Stand-in for io.blackbox_vision.datetimepickeredittext.view.DatePickerEditText, which is not
// served here (its published builds also take the old support library's FragmentManager).
// A tap shows a date picker through the androidx FragmentManager given to setManager, and the
// picked date is written into the field as dd/MM/yyyy. The field is not typed into.
package io.blackbox_vision.datetimepickeredittext.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Locale;

public class DatePickerEditText extends AppCompatEditText {

    private FragmentManager manager;

    public DatePickerEditText(Context context) {
        super(context);
        setUp();
    }

    public DatePickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
    }

    public DatePickerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
    }

    private void setUp() {
        setFocusable(false);
        setClickable(true);
    }

    public DatePickerEditText setManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    @Override
    public boolean performClick() {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putInt(DatePickerFragment.ARG_FIELD_ID, getId());
        fragment.setArguments(args);
        fragment.show(manager, DatePickerFragment.TAG);
        return super.performClick();
    }

    /** The picker dialog; it finds its field again by id, so it also works after being recreated. */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public static final String TAG = "DatePickerEditText";
        static final String ARG_FIELD_ID = "field_id";

        public DatePickerFragment() {
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar today = Calendar.getInstance();
            return new DatePickerDialog(requireActivity(), this, today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            TextView field = requireActivity().findViewById(getArguments().getInt(ARG_FIELD_ID));
            field.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
        }
    }
}
