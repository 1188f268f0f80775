package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.exercise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.pause.Hiit02Pause15Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P9;

/**
 * One timed exercise screen of the HIIT 02 sequence. Its texts and media come from the static
 * fields of Hiit02Act. Left goes back to P9, while right or the end of the countdown goes on to
 * Hiit02Pause15Fragment.
 */
public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private int duration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        ejercicio = Hiit02Act.ejercicio09;
        desc = Hiit02Act.desc09;
        gif = Hiit02Act.gif09;
        video = Hiit02Act.video09;
        ejercicioNext = Hiit02Act.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Load the animated GIF into a GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer9 = (ImageView) view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
        // This height is in raw pixels, not dp. It takes effect because the view has not been laid
        // out yet.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the workout. The timer stops itself on its next tick,
                // and only the continue button restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                M9.this.startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // timeSerie must be a whole number of seconds, or parseInt throws. A zero value would make
        // the tick divisor below zero.
        duration = Integer.parseInt(Hiit02Act.timeSerie); //seconds


        //Continue
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new countdown timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar with the remaining time
                            int value_analogico = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value_analogico);

                            // This is kept so the continue button can resume from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but clicks only arrive after
                    // that, so it is set by then.
                    ttsManager.initQueue(myString);
                }

            }
        });

        // Pause
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myString);
                }
                isPaused = true;
            }
        });

        //Go to the previous exercise
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view){
                isPaused = true;
                // isCanceled makes the running timer cancel itself on its next tick instead of
                // updating this fragment after it has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.pausa);
                    String exe = ejercicio;
                    // The exercise name is appended with no separator.
                    ttsManager.initQueue(myString+exe);
                }
                loadFragment(new P9());
            }
        });

        //Go to the next exercise
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick (View view){
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myString = getResources().getString(R.string.pausa);
                    String exe = ejercicioNext;
                    ttsManager.initQueue(myString+exe);
                }
                loadFragment(new Hiit02Pause15Fragment());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start a countdown timer that updates the progress bar and text view every 100 ms
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar with the remaining time
                    int value_analogico = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value_analogico);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment starts
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment stops
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment pauses
        gifImageView.stopAnimation();
        // onStart only restarts the animation. A timer stopped here stays stopped until the
        // continue button is pressed.
        isPaused = true;
    }

    /**
     * Called when the countdown runs out. It plays the whistle if "pito" is on and speaks the next
     * exercise if "voz" is on (both default to true), then moves to the pause screen.
     */
    private void onCountdownFinish() {
        // Countdown has finished, reset the views and play sound
        progressBar.setProgress(0);

        // Play completion sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String myString = getResources().getString(R.string.pausa);
            String exe = ejercicioNext;
            ttsManager.initQueue(myString+exe);
        }

        loadFragment(new Hiit02Pause15Fragment());
    }

    /**
     * Needs an attached activity. The transaction is not added to the back stack, so Back does not
     * return to the replaced fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
