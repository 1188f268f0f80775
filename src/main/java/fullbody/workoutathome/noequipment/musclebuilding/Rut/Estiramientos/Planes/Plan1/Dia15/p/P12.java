/*
 * Runs the rest countdown shown before the twelfth exercise of this day. It shows that exercise's
 * name and animation, then moves to its exercise screen when the time runs out. onCreateView reads
 * the exercise data and rest length from static fields of Dia15, wires the buttons and starts a
 * countdown whose ticks update the timer label, the progress bar and timeRemaining. The click
 * handlers and onPause share the isPaused and isCanceled flags with the running timer, which
 * cancels itself on its next tick once either flag is set. Continue starts a fresh timer from
 * timeRemaining, and each move to another screen goes through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; any running countdown checks
     * it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button; the continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;

    String ejercicio0Name,ejercicioName, ejercicioDesc,
            ejercicioGif, ejercicioVideo;
    private int duration;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from this value, so it is
     * still 0 if continue is pressed before any such tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the name of exercise 11, spoken by the left button, while the other
        // fields describe exercise 12.
        ejercicio0Name = Dia15.ejercicio11;
        ejercicioName = Dia15.ejercicio12;
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;
        // The info listener reads these effectively final locals, so it passes the detail screen
        // the values as they stand at this point.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; starting and stopping the animation is left to onStart,
        // onStop and the pause and continue handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot in the row, the view with id ejer12, by tinting it red and
        // setting its layout height to 100 pixels.
        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Opening the details pauses the countdown first, and nothing resumes it on
                // return, so the user must press continue.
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
        // Rest length in whole seconds; parseInt throws NumberFormatException if timePause is not
        // numeric, and the value must be nonzero because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of "30" gives 30000 ms for the first countdown.
        long duration1 = duration * 1000;

        ImageView imageController = view.findViewById(R.id.pausa);
        imageController.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts default to on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running countdown cancel itself on its next tick
                // instead of reaching onFinish after the screen has changed.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtLeft = ejercicio0Name;
                    ttsManager.initQueue(txtLeft);
                }

                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping ahead stops the countdown the same way and loads M12 at once, without
                // the whistle that the timer's onFinish plays.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtRigth = ejercicioName;
                    ttsManager.initQueue(txtRigth);
                }

                loadFragment(new M12());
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

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining rather than the full length, so a pause taken at
                // 12400 ms left resumes at 12 seconds on the label.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time as hundredths of the rest length: with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int progressCompleted = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressCompleted);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one loads M12 without the
                        // whistle, the voice cue or the progress reset.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });


//      PAUSA
        new CountDownTimer(duration1, 100) {
            // Ticks every 100 ms from the full rest length, and each unpaused tick stores the time
            // left for a later resume.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressCompleted = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressCompleted);
                    timeRemaining = millisUntilFinished;

                } else {
                    // After a pause or a cancel, the label and bar stay at the values from the
                    // last unpaused tick.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle ("pito") and the voice both default to on; the voice then announces
                // the exercise about to start.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String txtRigth = ejercicioName;
                    ttsManager.initQueue(txtRigth);
                }

                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible, including on return from
        // the detail screen, even though the countdown stays paused.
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
        // Leaving the foreground pauses the countdown; only the continue button resumes it.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in content_main without adding to the back stack; getActivity()
        // must return the host, so this only works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
