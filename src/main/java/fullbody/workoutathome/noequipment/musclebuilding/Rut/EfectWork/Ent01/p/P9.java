/*
 * Runs the rest countdown shown before exercise 9 of the routine, using exercise data read from
 * static fields of Ent01Act. A 100 ms countdown updates the seconds label and a progress bar. When
 * it ends, it plays a whistle, speaks the next exercise name and replaces itself with M9. The
 * pause, info, left and right buttons set shared flags that make the running countdown cancel
 * itself on its next tick. The continue button starts a new countdown from the last remaining time
 * recorded by a tick. Spoken text goes through TTSManager, and the "voz" and "pito" preferences
 * control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Name of the previous exercise (ejercicio08), spoken when the user steps back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Ent01Act.timePause. It also scales the progress
     * calculation in every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any running countdown reads these flags on every tick; setting either one makes that timer
     * cancel itself on its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; the continue button starts its new countdown from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The values are read once, when the view is created, so Ent01Act must have filled them
        // before this fragment is shown.
        ejercicio0Name = Ent01Act.ejercicio08;
        ejercicioName = Ent01Act.ejercicio09;
        ejercicioDesc = Ent01Act.desc09;
        ejercicioGif = Ent01Act.gif09;
        ejercicioVideo = Ent01Act.video09;

        TextView tituloTexto = view.findViewById(R.id.titulo);
        tituloTexto.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the marker's height to 100 pixels before the first layout pass, so no explicit
        // relayout is needed.
        imageView.getLayoutParams().height = 100;

        // Final local snapshots let the anonymous info listener pass these values as Intent
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking paused stops the countdown; coming back from DetailActCls restarts only
                // the GIF (in onStart), not the timer, until continue is pressed.
                gifImageView.stopAnimation(); // Detener el GIF
                isPaused = true;
                // Ir a la nueva ventana (Activity)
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
        // parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Ent01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 15 s rest gives 15000 ms for the first countdown.
        long durationInMilliseconds = duration * 1000;

        ImageView retornar = view.findViewById(R.id.pausa);
        retornar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener el GIF
                // Only the countdown and GIF stop; the fragment stays, and continue resumes from
                // timeRemaining.
                isPaused = true;
                // Lógica para pausar solo el contador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself and cannot load M9 after
                // the fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going left returns to exercise 8, and the spoken text is that exercise's name.
                loadFragment(new M8());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Going right skips the rest of the countdown and opens exercise 9 at once.
                loadFragment(new M9());
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation(); // Reanudar el GIF
                // Clearing both flags lets the new timer's ticks run; any timer cancelled earlier
                // stays cancelled.
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 7400 ms left starts a fresh 7400 ms countdown that
                // ticks every 100 ms.
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Exit the timer if paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // Dividing by duration*10 gives the remaining share as a value from 100
                        // down to 0. For duration 20, 5000 ms left gives 5000/200 = 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown moves straight to M9, without the whistle or the
                        // spoken name of the first countdown.
                        loadFragment(new M9());
                    }
                };

                // Inicia la cuenta regresiva...
                countDownTimer.start();
            }
        });

        // Inicia la cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Exit the timer if paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));

                // For example, with duration 30: 30000 ms left gives 30000/300 = 100, and 15000 ms
                // gives 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle defaults to on when the "pito" preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave the bar above zero, so it is cleared explicitly before
                // leaving.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        // Inicia la cuenta regresiva
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, including after returning from the detail
        // screen.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausa la animación del GIF al salir del fragmento
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausa la animación del GIF al salir del fragmento
        // Flagging pause here makes the countdown cancel itself while the fragment is not in the
        // foreground, so it does not load M9 in the background.
        isPaused = true;
    }

    // Method to load the next fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. It swaps the content of content_main,
        // the same container that ActivityFrags fills with M1.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
