/*
 * Shows the rest countdown before the exercise stored in Dia17.ejercicio13, with that exercise's
 * title, GIF and a progress bar that shrinks as the rest runs out. onCreateView copies the
 * exercise data from Dia17's static fields and reads the rest length in seconds from
 * Dia17.timePause. The first timer and the buttons coordinate only through the isPaused,
 * isCanceled and timeRemaining fields. A set flag makes a running timer cancel itself on its next
 * tick, and Continue builds a new timer from timeRemaining. Finishing any countdown loads M13, the
 * right arrow loads M13 at once, and the left arrow goes back to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w.M13;

public class P13 extends Fragment {

    String ejercicioGif;
    String ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds from Dia17.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, the arrows and onPause; a ticking timer that sees it stops itself
     * rather than touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves the screen; Continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved at each active tick, and the starting point for Continue; 0
     * before any tick has run.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicio0Name;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Previous exercise's name, announced when the left arrow returns to it.
        ejercicio0Name = Dia17.ejercicio12;
        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;
        TextView ejerN = view.findViewById(R.id.titulo);
        ejerN.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights slot ejer13 in the shared exercise row with a dark red tint and a height of
        // 100 pixels.
        ImageView wrcImage = view.findViewById(R.id.ejer13);

        wrcImage.setImageResource(R.drawable.ic_ejercicios);
        wrcImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        wrcImage.getLayoutParams().height = 100;

        // Copies captured by the info click listener for the detail intent extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoButton;

        infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stays paused after coming back from the detail screen until
                // Continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title);
                mainIntent.putExtra("desc", desc);
                mainIntent.putExtra("gif", gif);
                mainIntent.putExtra("video", video);
                startActivity(mainIntent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A value that is not a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees reverses the direction in which the bar empties.
        progressBar.setRotation(180.0f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, so a 20 second rest becomes 20000.
        long durationInMillis = duration * 1000;


        ImageView getPausa = view.findViewById(R.id.pausa);
        getPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the GIF and the flag change here; the timer stops itself at its next tick
                // and timeRemaining keeps its last value.
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts play until it is switched off.
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioName);
                }
            }
        });

        ImageView getLeft = view.findViewById(R.id.left);
        getLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the current timer before its onFinish could load another
                // fragment.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // Going left returns to M12, the previous exercise's screen.
                Fragment newFragment = new M12();
                loadFragment(newFragment);
            }
        });

        ImageView getRight = view.findViewById(R.id.right);
        getRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Speaks this screen's exercise name and then opens M13 straight away, ending
                    // the rest early.
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        });

        ImageView getContinue = view.findViewById(R.id.continuar);
        getContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioName);
                }
                // The flags are cleared before the new timer starts so that its ticks are not
                // cancelled immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining1 = timeRemaining;
                // Each resume makes a new timer from the saved value, for example 8300 ms left
                // after a pause resumes at 8300.
                new CountDownTimer(timeRemaining1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0 to 100: with duration 20 the divisor is
                            // 200, so 10000 ms left gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // This path goes to M13 without the whistle, the voice prompt or resetting the
                    // bar that the first timer's onFinish gives.
                    public void onFinish() {
                        Fragment newFragment = new M13();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // The first countdown begins when the view is created and covers the whole rest at 100 ms
        // ticks.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 1900 ms left shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference, true by default, decides whether the whistle sounds when
                // the rest ends.
                boolean isOn = sharedPref.getBoolean("pito", true);
                if (isOn) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible the GIF animates again; the countdown needs
        // Continue instead.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the countdown through the shared flag, so it will not
        // finish while the fragment is hidden.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager,
     * which needs this fragment still attached when a button or timer calls it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
