package studio.carbonylgroup.textfieldboxes;

/**
 * Part of the stand-in for the TextFieldBoxes library (see TextFieldBoxes): told of every edit,
 * with whether the box shows an error.
 */
public interface SimpleTextChangedWatcher {
    void onTextChanged(String theNewText, boolean isError);
}
