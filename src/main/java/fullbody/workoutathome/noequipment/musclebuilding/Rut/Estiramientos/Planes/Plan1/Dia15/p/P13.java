/*
 * Runs the rest countdown shown before the thirteenth exercise of this day. It shows that
 * exercise's name and animation, then switches to its exercise screen once the time is up.
 * onCreateView pulls the exercise data and rest length from static fields of Dia15, wires the
 * buttons and starts a countdown whose ticks refresh the timer label, the progress bar and
 * timeRemaining. The handlers and onPause share the isPaused and isCanceled flags with the running
 * timer, which cancels itself on the next tick after either flag is set. Continue starts a new
 * timer from timeRemaining, and every screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, left and right handlers and by onPause; a running countdown tests
     * it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons; cleared by continue together with isPaused.
     */
    private boolean isCanceled = false;

    String ejercicio0Name,ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;
    private int duration;
    /**
     * Time left in milliseconds, captured on each unpaused tick; it stays 0 if continue is pressed
     * before any such tick, so the resumed timer starts at 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the name of exercise 12, announced by the left button; the remaining
        // fields all belong to exercise 13.
        ejercicio0Name = Dia15.ejercicio12;
        ejercicioName = Dia15.ejercicio13;
        ejercicioDesc = Dia15.desc13;
        ejercicioGif = Dia15.gif13;
        ejercicioVideo = Dia15.video13;
        // These effectively final locals are what the info listener captures, so the detail screen
        // receives the values as they are at this point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; the animation is started and stopped separately by the
        // lifecycle methods and the pause and continue handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the slot for this exercise, the view with id ejer13, with a red tint and a
        // layout height of 100 pixels.
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The countdown is paused before the details open and stays paused afterwards
                // until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView txt = view.findViewById(R.id.textPausa);
        txt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds from Dia15.timePause; a non-numeric value makes parseInt throw
        // NumberFormatException, and zero would make the tick division by duration * 10 fail.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it empties from the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of "20" gives a 20000 ms first countdown.
        long duration1 = duration * 1000;

        ImageView imageController = view.findViewById(R.id.pausa);
        imageController.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // With no stored "voz" preference, the spoken prompts are on.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Raising both flags lets the running countdown stop on its next tick, so it
                // cannot reach onFinish after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtLeft = ejercicio0Name;
                    ttsManager.initQueue(txtLeft);
                }

                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Going forward halts the countdown the same way and loads M13 at once, skipping
                // the whistle that onFinish would play.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtRigth = ejercicioName;
                    ttsManager.initQueue(txtRigth);
                }

                loadFragment(new M13());
            }
        });

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtConti = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtConti);
                }

                // The flags must be cleared before the timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the stored remainder: a pause at 8700 ms left shows 8 seconds on
                // the label when continue is pressed.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining hundredths of the rest: with duration 20, 10000 ms left
                            // gives 10000 / 200 = 50.
                            int progressCompleted = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressCompleted);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Loads M13 directly, without the whistle, the voice cue or the bar reset
                        // done by the first timer's onFinish.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });


//      PAUSA
        new CountDownTimer(duration1, 100) {
            // Ticks every 100 ms from the full rest length; each tick that runs unpaused keeps
            // timeRemaining current for a later resume.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressCompleted = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressCompleted);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Once a flag is set, the label and the bar keep the values from the last
                    // unpaused tick.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle ("pito") and the voice are on by default; the voice names the
                // exercise that starts next.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String txtRigth = ejercicioName;
                    ttsManager.initQueue(txtRigth);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs whenever the fragment becomes visible again, such as on return from the detail
        // screen, so the GIF plays while the countdown is still paused.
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
        // Going to the background pauses the countdown, and it resumes only through the continue
        // button.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main without a back stack entry; it needs getActivity() to
        // return the host, so it must only be called while attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
