/*
 * Lists the answer options for one quiz question and accepts a single answer per question. The
 * first tap on any option locks the adapter, broadcasts the chosen and correct text under the
 * action "quiz_answered", and rebinds all rows. The rows then color the correct option green, a
 * wrongly chosen option red and the rest plain. Options are matched to the answer by trimmed text,
 * not by index, and help icons open explanations through the owning QuizFragment.
 */
package com.solvivan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvivan.R;
import com.solvivan.fragment.QuizFragment;
import com.solvivan.models.quiz.Options;
import com.solvivan.models.quiz.Questions;
import com.solvivan.viewholder.MainViewHolder;
import com.solvivan.viewholder.OptionViewHolder;

public class OptionAdapter extends RecyclerView.Adapter<MainViewHolder> {

    private Context context;
    private Questions question;
    private QuizFragment quizFragment;
    /**
     * Set by the first option tap and never reset here, so later taps do nothing; a new question
     * needs a new adapter.
     */
    private boolean isAnswered;
    /**
     * Trimmed text of the correct option, compared against each option's trimmed text when
     * coloring and when choosing help text.
     */
    private String answer;
    private String selectedAnswer;
    private String[] answers;
    private OptionViewHolder optionViewHolder;

    public OptionAdapter(Context context, Questions question, QuizFragment quizFragment) {
        this.context = context;
        this.question = question;
        this.quizFragment = quizFragment;
        //only the first answer is used as the correct one
        this.answer = question.getAnswer()[0].getOption().trim();
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.option_row, null, false);
        return new OptionViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        optionViewHolder = (OptionViewHolder) holder;
        final Options option = question.getOptions()[position];
        optionViewHolder.tvOptionNumber.setText(getOptionNumber(position));
        optionViewHolder.tvOption.setText(option.getOption().trim());
        optionViewHolder.rlOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the first tap counts; it records the choice and locks further selection
                // before broadcasting.
                if (!isAnswered) {
                    selectedAnswer = option.getOption().trim();
                    isAnswered = true;
                    //broadcast the selected and correct answer
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("selected_answered", selectedAnswer);
                    bundle.putString("correct_answered", answer);
                    intent.setAction("quiz_answered");
                    intent.putExtras(bundle);
                    context.sendBroadcast(intent);
                    // Rebinds every row so the coloring branch below runs with isAnswered set.
                    notifyDataSetChanged();
                }
            }
        });

        optionViewHolder.ivOptionHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the correct option, the help text comes from the answer entry's description
                // rather than from the option's own.
                if (option.getOption().trim().equals(answer)) {
                    quizFragment.showHelpDialog(question.getAnswer()[0].getDescription(), "");
                } else {
                    quizFragment.showHelpDialog(option.getDescription(), "");
                }
            }
        });

        // Before any answer, every row is plain and has no help icon. Afterwards, the icon shows
        // when the option's description is non-null, not blank and not the literal text "null".
        if (isAnswered) {
            if (option.getDescription() != null && !option.getDescription().trim().isEmpty() && !option.getDescription().trim().equals("null")) {
                optionViewHolder.ivOptionHelp.setVisibility(View.VISIBLE);
            } else {
                optionViewHolder.ivOptionHelp.setVisibility(View.GONE);
            }

            // Example with options "Paris" and "Rome" and answer "Paris": tapping "Paris" turns
            // only that row green, while tapping "Rome" turns "Rome" red and "Paris" green. Other
            // rows stay plain in both cases.
            if (selectedAnswer.equals(answer)) {
                //if correct then highlight the answer with green
                if (option.getOption().trim().equals(answer)) {
                    //if correct answer found then highlight it with green
                    setRightAnswer(optionViewHolder);
                    // For the correct row, the help icon depends on the answer entry's
                    // description, overriding the option-based check above, because that is the
                    // text its help button shows.
                    if (question.getAnswer()[0].getDescription() != null && !question.getAnswer()[0].getDescription().trim().isEmpty() && !question.getAnswer()[0].getDescription().trim().equals("null")) {
                        Log.d("wrong", "true");
                        optionViewHolder.ivOptionHelp.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("right", "true");
                        optionViewHolder.ivOptionHelp.setVisibility(View.GONE);
                    }
                } else {
                    setNormalAnswer(optionViewHolder);
                }
            } else {
                //highlight selected wrong one and the right one
                if (option.getOption().trim().equals(selectedAnswer)) {
                    setWrongAnswer(optionViewHolder);
                } else if (option.getOption().trim().equals(answer)) {
                    setRightAnswer(optionViewHolder);
                    if (question.getAnswer()[0].getDescription() != null && !question.getAnswer()[0].getDescription().trim().isEmpty() && !question.getAnswer()[0].getDescription().trim().equals("null")) {
                        Log.d("wrong", "true");
                        optionViewHolder.ivOptionHelp.setVisibility(View.VISIBLE);
                    } else {
                        Log.d("right", "true");
                        optionViewHolder.ivOptionHelp.setVisibility(View.GONE);
                    }
                } else {
                    setNormalAnswer(optionViewHolder);
                }
            }
        } else {
            setNormalAnswer(optionViewHolder);
            optionViewHolder.ivOptionHelp.setVisibility(View.GONE);
        }
    }

    /**
     * Each of the three styles sets all four properties: row background, badge drawable, badge
     * text color and option text color. This keeps a reused holder from carrying colors over from
     * an earlier bind.
     */
    private void setRightAnswer(OptionViewHolder viewHolder) {
        viewHolder.rlOption.setBackgroundColor(ContextCompat.getColor(context, R.color.answer_right_bg));
        viewHolder.tvOptionNumber.setBackgroundResource(R.drawable.bg_circle_green);
        viewHolder.tvOptionNumber.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.tvOption.setTextColor(ContextCompat.getColor(context, R.color.answer_right));
    }

    private void setWrongAnswer(OptionViewHolder viewHolder) {
        viewHolder.rlOption.setBackgroundColor(ContextCompat.getColor(context, R.color.answer_wrong_bg));
        viewHolder.tvOptionNumber.setBackgroundResource(R.drawable.bg_circle_red);
        viewHolder.tvOptionNumber.setTextColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.tvOption.setTextColor(ContextCompat.getColor(context, R.color.answer_wrong));
    }

    private void setNormalAnswer(OptionViewHolder viewHolder) {
        viewHolder.rlOption.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        viewHolder.tvOptionNumber.setBackgroundResource(R.drawable.bg_circle_white);
        viewHolder.tvOptionNumber.setTextColor(ContextCompat.getColor(context, R.color.question_color));
        viewHolder.tvOption.setTextColor(ContextCompat.getColor(context, R.color.question_color));
    }

    @Override
    public int getItemCount() {
        return question.getOptions().length;
    }

    /**
     * Maps positions 0 to 5 to the letters A to F, since the label array has six entries.
     */
    private String getOptionNumber(int position) {
        String[] options = new String[]{"A", "B", "C", "D", "E", "F"};
        return options[position];
    }
}
