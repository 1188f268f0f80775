/*
 * Shows the rest countdown that comes before the second exercise of the Ent07 routine, with its
 * name, animation and controls taken from static fields on Ent07Act. A timer of timePause seconds
 * ticks every 100 ms, writing whole seconds to a label and a 0 to 100 value to a progress bar, and
 * at the end it replaces the content with M2. Pause and info set isPaused so that the tick cancels
 * the timer, and resume builds a new timer from the saved timeRemaining. Previous leads to M1 and
 * next to M2, and both set isCanceled before the swap.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M2;

public class P2 extends Fragment {

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo; // previous and upcoming exercise data

    /**
     * Seconds of rest; divides the remaining milliseconds into a percent for the bar.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Read on every tick of either timer; true stops that timer. Set by pause, info, previous,
     * next and onPause.
     */
    private boolean isPaused = false;

    /**
     * Raised with isPaused by the navigation buttons and cleared only by resume.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds written by a live tick; resume starts its timer from here, and
     * it begins at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The ejercicio01 name is spoken when the user goes back; every other field here describes
        // the upcoming second exercise.
        ejercicio0Name = Ent07Act.ejercicio01;
        ejercicioName = Ent07Act.ejercicio02;
        ejercicioDesc = Ent07Act.desc02;
        ejercicioGif = Ent07Act.gif02;
        ejercicioVideo = Ent07Act.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer2 marker: red tint via SRC_IN and a layout height of 100 pixels.
        ImageView ejerImage = view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);

        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ejerImage.getLayoutParams().height = 100;

        // Values are copied here and read later by the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown is only flagged to stop; it stays halted after DetailActCls
                // closes, until resume is tapped.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The string must parse as an integer.
        duration = Integer.parseInt(Ent07Act.timePause); // Set the duration of the timer in seconds

        progressBar = view.findViewById(R.id.progressBar);

        // A half turn makes the falling value drain the bar from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Computed in int arithmetic before widening, e.g. 15 seconds gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Nothing is cancelled directly; the active timer sees the flag at its next tick
                // and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoEjercicio);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stopping the timer here keeps its onFinish from loading M2 on top of the
                // navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text0 = ejercicio0Name;
                    ttsManager.initQueue(text0);
                }
                // Going back opens M1, after speaking the name of the earlier exercise.
                loadFragment(new M1());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoEjercicio = ejercicioName;
                    ttsManager.initQueue(textoEjercicio);
                }
                // Skipping ahead opens M2 at once and speaks the upcoming exercise name.
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoContinuar);
                }
                // Clearing both flags lets the new timer below keep running.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time with a fresh timer that polls the same
                // flags.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percent of the full rest: duration 20 with 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        }
                    }

                    // Only swaps in M2; there is no whistle or voice cue on this path.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Main countdown, started once when the view is created and covering the full rest.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Ejecuta la cuenta regresiva dentro del método onTick
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds, truncated: 9900 ms shows "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                }
            }

            public void onFinish() {
                // Acciones a realizar al finalizar la cuenta regresiva
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only when "pito" is true or unset, and the exercise name is then
                    // spoken only when "voz" is true or unset.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textoEjercicio = ejercicioName;
                    ttsManager.initQueue(textoEjercicio);
                }

                // Empties the bar before the exercise fragment takes over.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Setting the flag when the fragment pauses stops the timer at its next tick, and it
        // restarts only from the resume button.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main in place of this one and commits the transaction.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
