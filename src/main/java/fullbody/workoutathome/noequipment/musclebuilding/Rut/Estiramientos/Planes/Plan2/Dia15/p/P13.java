/*
 * Shows the rest pause that precedes step 13 of the day-15 stretching plan, taking that step's
 * name, description, GIF and video from static fields of Dia15 and the pause length in seconds
 * from Dia15.timePause. onCreateView sets up every control and starts a countdown that, while
 * neither isPaused nor isCanceled is set, refreshes the seconds label, the progress bar and
 * timeRemaining; a set flag makes the timer cancel itself on the following tick. The continue
 * button builds a new timer from timeRemaining, and the end of the pause or the arrows hand over
 * to M13 or M12 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M13;

public class P13 extends Fragment {


    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Written by pause, the info row, both arrows and onPause; each countdown reads it every tick
     * and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, just before navigating, so a pending timer stops rather than
     * touching views of the outgoing fragment; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each active tick, used as the starting point of the timer
     * the continue button creates; it is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Data for step 13, along with step 12's name, which the left arrow speaks when returning.
        ejercicio0Name = Dia15.ejercicio12;
        ejercicioName = Dia15.ejercicio13;
        ejercicioDesc = Dia15.desc13;
        ejercicioGif = Dia15.gif13;
        ejercicioVideo = Dia15.video13;

        final TextView nombre = rootView.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Step 13's marker, tinted red and set to 100 pixels high before the view is attached.
        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer13.getLayoutParams().height = 100;

        // Final snapshots for the info listener, fixed at the moment the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout inforow = rootView.findViewById(R.id.info);
        inforow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown; it is not resumed on return
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        final TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length must parse as a decimal integer of seconds, otherwise
        // NumberFormatException is thrown; "20" gives durationDos of 20000 ms.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty in the reverse direction as time passes.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int durationDos = duration * 1000;

        ImageView btn_pause = rootView.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts play unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised so the current countdown cancels on its next tick and
                // never calls onFinish once M12 has taken over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView btn_continuar = rootView.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Flags are reset before the new timer exists, since a set flag would make its
                // first tick cancel it.
                isPaused = false;
                isCanceled = false;

                // Pressing pause before the first tick leaves this at 0, so the resumed timer has
                // no time to count.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division: 2999 ms left is displayed as "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 equals one hundredth of the pause in milliseconds; for
                            // 20 seconds, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Here the end only navigates; the whistle and the spoken exercise name
                        // belong to the first timer's onFinish.
                        loadFragment(new M13());

                    }
                }.start();
            }
        });

        // Begins right after the view is built, counting the full pause in milliseconds with 100
        // as the tick step.
        new CountDownTimer(durationDos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {

                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // "pito" is treated as on when it has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar to empty before step 13 replaces this pause.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts again whenever the fragment becomes visible, such as after the detail
        // screen closes, though the countdown remains paused.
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
        // Moving out of the foreground halts the countdown via the shared flag, as no timer
        // reference is kept.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Needs an attached fragment so getActivity() returns the host; replace removes whatever
        // occupies content_main, and commit queues the change instead of applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
