/*
 * Runs the rest countdown shown before exercise 14 of this routine. It reads that exercise's name,
 * description, GIF and video from static fields of M4_3Activity, shows them, and counts down the
 * pause length taken from M4_3Activity.timePause. The countdown, the buttons and the lifecycle
 * callbacks share three fields: isPaused, isCanceled and timeRemaining. Setting either flag makes
 * a running timer cancel itself on its next tick, and continue starts a fresh timer from the last
 * recorded remaining time. A finished timer or the right button replaces the fragment with M14,
 * while the left button replaces it with M13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the user steps back; the
     * other four describe the upcoming exercise.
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
     * Written only on ticks that run while neither flag is set, so after a pause it still holds
     * the value from the last active tick.
     */
    private long timeRemaining = 0; // Inicializar el tiempo restante
    private GifImageView gifImageView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 13 comes before this pause and 14 after it; the left and right buttons depend
        // on this pairing.
        ejercicio0Name = M4_3Activity.ejercicio13;
        ejercicioName = M4_3Activity.ejercicio14;
        ejercicioDesc = M4_3Activity.desc14;
        ejercicioGif = M4_3Activity.gif14;
        ejercicioVideo= M4_3Activity.video14;

        TextView textoEjercicio = rootView.findViewById(R.id.titulo);
        textoEjercicio.setText( ejercicioName);

        // Cargar el archivo GIF en el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Once loaded, the animation is started and stopped through gifImageView in the lifecycle
        // callbacks and the button handlers below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks step 14 in the routine strip with a dark red tint; the height of 100 is in pixels,
        // because LayoutParams sizes are raw pixels.
        ImageView ejerRute =  rootView.findViewById(R.id.ejer14);
        ejerRute.setImageResource(R.drawable.ic_ejercicios);
        ejerRute.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerRute.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener below capture these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels itself on its next tick; the user resumes it with the continue button.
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
        // Integer.parseInt throws NumberFormatException unless timePause holds a whole number such
        // as "30".
        duration = Integer.parseInt(M4_3Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened to long, so a 30 second pause gives
        // 30000 ms.
        final long TIME_COUNT = (duration) * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer is not cancelled here directly; it sees isPaused on its next
                // tick and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so speech stays on until the user turns
                // it off.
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
                // Setting both flags makes the old timer cancel itself instead of updating views
                // after the fragment is replaced.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces exercise 13 because the left button returns to M13.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                M13 fragment = new M13();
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
                    // Announces the upcoming exercise as the user skips the rest of the pause.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                M14 fragment = new M14();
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
                // Both flags are cleared before the new timer starts; if they stayed set, its
                // first tick would cancel it at once.
                isCanceled = false;


                // Crear una nueva instancia de CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la UI con el tiempo restante si no se ha pausado ni cancelado la cuenta regresiva
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the seconds, so 2900 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M14 fragment = new M14();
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
                    // Dividing by duration * 10 gives the share of the pause left as a percentage.
                    // With duration 30, 15000 ms left gives 15000 / 300 = 50, and the start gives
                    // 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The "pito" preference, default true, gates the whistle that marks the end of the
                // rest.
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
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        };
        // The countdown starts as soon as the view is built, before onStart runs.
        countDownTimer.start();




        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a timer stopped by onPause stays stopped until the continue
        // button is pressed.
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
        // Setting isPaused when the fragment leaves the foreground makes the countdown cancel
        // itself instead of finishing and swapping fragments in the background.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this may run only while the fragment is attached. The
        // replace is not added to the back stack, so Back does not return to this pause screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
