/*
 * Builds the example's window after logging in: a text field bound to a Note bean, a status label,
 * buttons that save the field into the bean or ask for a new name in a dialog, and a folding panel
 * that holds a rating bar. startup logs in first, because the status label reads getUser(). The
 * save button writes the binding into the bean before it reads the title back. main hands the
 * class to the application framework, which then calls startup.
 */
package com.drasatia.example;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.application.Application;

import com.drasatia.common.util.Pair;
import com.drasatia.swing.ConfiguredAction;
import com.drasatia.swing.FoldingPanel;
import com.drasatia.swing.LoginAwareApplication;
import com.drasatia.swing.RatingBar;
import com.drasatia.swing.binding.TextBinding;
import com.drasatia.swing.dialog.StandardDialogs;
import com.drasatia.swing.dialog.StandardDialogs.Result;

/**
 * A short program that uses the library: it logs a user in and shows a bound text field, a
 * rating bar, a folding panel and a button that opens an input dialog.
 */
public class ExampleApplication extends LoginAwareApplication<String> {

    /**
     * The bean that the text field is bound to.
     */
    public static class Note {
        /**
         * The field starts with this title, so the bound text field has a value before the user
         * types.
         */
        private String mTitle = "My first note";

        /**
         * @return the title.
         */
        public String getTitle() {
            return mTitle;
        }

        /**
         * @param pTitle the title.
         */
        public void setTitle(String pTitle) {
            mTitle = pTitle;
        }
    }

    private final Note mNote = new Note();

    @Override
    protected void startup() {
        // The user name is the "user.name" system property, or "guest" when that property is
        // unset.
        login(System.getProperty("user.name", "guest"));

        JTextField titleField = new JTextField(20);
        final TextBinding<Note> binding = new TextBinding<Note>("title", titleField, false);
        binding.bind(mNote);
        final JLabel status = new JLabel(getContext().getResourceMap().getString("status.loggedIn", getUser()));

        JPanel form = new JPanel(new FlowLayout(FlowLayout.LEADING));
        form.add(new JLabel(getContext().getResourceMap().getString("title.label")));
        form.add(titleField);
        form.add(new JButton(new ConfiguredAction("save") {
            @Override public void actionPerformed(ActionEvent pEvent) {
                // The field's text is written into mNote before mNote.getTitle() is read, so the
                // status shows the new title; reversing the two steps would show the old one.
                binding.write();
                status.setText(getContext().getResourceMap().getString("status.saved", mNote.getTitle()));
            }
        }));
        form.add(new JButton(new ConfiguredAction("rename") {
            @Override public void actionPerformed(ActionEvent pEvent) {
                // The dialog is placed over the button that fired the event; the cast to
                // JComponent holds because this action is only added to a JButton.
                Pair<Result, String> answer = StandardDialogs.showInputDialog((JComponent) pEvent.getSource(),
                        StandardDialogs.getStandardDialogConfiguration("renameDialog", null, null, null));
                // Only an accepted dialog changes the status; the entered name is shown but never
                // stored in the note.
                if (answer.getKey() == Result.ACCEPT) {
                    status.setText(getContext().getResourceMap().getString("status.renamed", answer.getValue()));
                }
            }
        }));

        RatingBar rating = new RatingBar(2);
        JPanel details = new JPanel(new BorderLayout());
        details.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        details.add(new JLabel(getContext().getResourceMap().getString("rating.label")), BorderLayout.WEST);
        details.add(rating.getRootComponent(), BorderLayout.CENTER);
        FoldingPanel folding = new FoldingPanel(details, FoldingPanel.Direction.Up);

        JPanel root = new JPanel(new BorderLayout());
        root.add(form, BorderLayout.NORTH);
        root.add(folding, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        // The toggle action takes the folding panel built above, so the panel must exist before
        // this button is created.
        south.add(new JButton(new FoldingPanel.ToggleAction(folding,
                getContext().getResourceMap().getString("details.text"))), BorderLayout.WEST);
        south.add(status, BorderLayout.CENTER);
        root.add(south, BorderLayout.SOUTH);
        show(root);
    }

    /**
     * Starts the example.
     *
     * @param pArgs the command line arguments.
     */
    public static void main(String[] pArgs) {
        // The framework creates the ExampleApplication instance and calls startup, so no window is
        // built inside main.
        Application.launch(ExampleApplication.class, pArgs);
    }
}
