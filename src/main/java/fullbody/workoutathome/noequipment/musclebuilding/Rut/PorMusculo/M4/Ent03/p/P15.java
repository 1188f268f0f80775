/*
 * Runs the rest countdown shown before exercise 15 of this routine. It reads that exercise's name,
 * description, GIF and video from static fields of M4_3Activity, shows them, and counts down the
 * pause length given by M4_3Activity.timePause. The buttons, both timers and the lifecycle
 * callbacks coordinate through isPaused, isCanceled and timeRemaining. A set flag makes a running
 * timer cancel itself on its next tick, and continue restarts counting from the last recorded
 * remaining time. A finished timer or the right button replaces the fragment with M15, while the
 * left button goes back to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M15;

public class P15 extends Fragment {
    /**
     * ejercicio0Name is the exercise before this pause and is spoken when the user steps back; the
     * rest describe the exercise that follows.
     */
    String ejercicio0Name, ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while neither flag is set, so a pause freezes it at the last
     * active tick's value.
     */
    private long timeRemaining = 0; // Inicializar el tiempo restante
    private GifImageView gifImageView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 14 precedes this pause and 15 follows it, which is why left loads M14 and right
        // loads M15.
        ejercicio0Name = M4_3Activity.ejercicio14;
        ejercicioName = M4_3Activity.ejercicio15;
        ejercicioDesc = M4_3Activity.desc15;
        ejercicioGif = M4_3Activity.gif15;
        ejercicioVideo= M4_3Activity.video15;

        TextView textoEjercicio = rootView.findViewById(R.id.titulo);
        textoEjercicio.setText( ejercicioName);

        // Cargar el archivo GIF en el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The animation is then controlled through gifImageView in the lifecycle callbacks and the
        // click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights step 15 in the routine strip with a dark red tint; the height of 100 is in
        // raw pixels, as LayoutParams sizes are.
        ImageView ejerRute =  rootView.findViewById(R.id.ejer15);
        ejerRute.setImageResource(R.drawable.ic_ejercicios);
        ejerRute.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerRute.getLayoutParams().height = 100;

        // Final copies so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused here halts the countdown on its next tick
                // while the detail screen is open; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a whole number such as "20".
        duration = Integer.parseInt(M4_3Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiplication widened to long, so a 20 second pause yields 20000 ms.
        final long TIME_COUNT = (duration) * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the active timer calls cancel() on its own next
                // tick.
                isPaused = true;

                // Speech is on by default because "voz" falls back to true.
                boolean voz = sharedPref.getBoolean("voz", true);

                 if (voz) {
                     String si_wei = getResources().getString(R.string.sn_pause);
                     ttsManager.initQueue(si_wei);
                 }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelar las cuenta regresiva
                isPaused = true;
                // Both flags make the running timer cancel itself rather than keep writing to this
                // fragment's views after it is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks exercise 14, matching the M14 screen the left button returns to.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Names the next exercise as the user skips the remaining rest.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                M15 fragment = new M15();
                loadFragment(fragment);

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para reanudar la rutina

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String si_wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(si_wei);
                }
                gifImageView.startAnimation();
                // Cambiar el estado a "reanudado"
                isPaused = false;
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isCanceled = false;


                // Crear una nueva instancia de CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la UI con el tiempo restante si no se ha pausado ni cancelado la cuenta regresiva
                        if (!isPaused && !isCanceled) {
                            // The seconds are floored, so 1500 ms left shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M15 fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });




        // Crear una instancia de CountDownTimer con la duración de la pausa
        CountDownTimer countDownTimer = new CountDownTimer(TIME_COUNT, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualizar la UI con el tiempo restante si no se ha pausado ni cancelado la cuenta regresiva
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 turns the remaining time into a percentage of the full pause.
                    // With duration 20, 5000 ms left gives 5000 / 200 = 25, and the start gives
                    // 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The end-of-rest whistle plays only when "pito" is true, its default.
                boolean caja = sharedPref.getBoolean("pito", true);
                if (caja){
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {

                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                M15 fragment = new M15();
                loadFragment(fragment);
            }
        };
        // Starting here begins the countdown while the view is still being created, ahead of
        // onStart.
        countDownTimer.start();




        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; if onPause stopped the countdown, it stays stopped until continue
        // is pressed.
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
        // isPaused stops the countdown once the fragment is no longer in the foreground, so it
        // cannot finish and replace fragments unseen.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() must be non-null. Without
        // addToBackStack, pressing Back does not return to this pause.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
