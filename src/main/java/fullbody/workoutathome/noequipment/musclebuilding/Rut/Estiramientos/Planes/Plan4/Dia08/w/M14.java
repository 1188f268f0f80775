/*
 * Runs the timed screen for the Dia08 exercise numbered 14. It loads its name, description, GIF
 * and video from static Dia08 fields, then counts down Dia08.timeSerie seconds with a seconds
 * label and a draining progress bar. isPaused, isCanceled and timeRemaining are shared by the
 * listeners, lifecycle callbacks and timers. A set flag makes the live timer cancel itself at its
 * next 100 ms tick, and Continue builds a new timer from timeRemaining. Finishing or pressing
 * right announces exercise 15 and swaps in P15. Pressing left announces this exercise and swaps in
 * P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set length in seconds, parsed from Dia08.timeSerie. It serves both as the timer length after
     * multiplying by 1000 and as the progress divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Both flags halt the countdown at the next tick. Only the left and right buttons set
     * isCanceled, and Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining time in milliseconds reported by a live tick. It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static values are read again each time the view is created. ejercicioNext is
        // spoken when moving on to P15.
        ejercicio = Dia08.ejercicio14;
        desc = Dia08.desc14;
        gif = Dia08.gif14;
        video = Dia08.video14;
        ejercicioNext = Dia08.ejercicio15;

        TextView txttitle = view.findViewById(R.id.titulo);
        txttitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these copies of the values as they are at this point.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView escena = view.findViewById(R.id.ejer14);
        escena.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels and is set before the first layout, so no extra layout request is
        // needed.
        escena.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the details screen pauses the countdown. After coming back, the user has
                // to press Continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", finalEjercicio);
                i.putExtra("desc", finalDesc);
                i.putExtra("gif", finalGif);
                i.putExtra("video", finalVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // This throws NumberFormatException unless timeSerie holds integer text. Both timers
        // depend on duration being set here.
        duration = Integer.parseInt(Dia08.timeSerie);

        //Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GifImageView
                gifImageView.startAnimation();

                // Reanudar la actividad
                isPaused = false;
                // With either flag still set, the new timer would cancel itself on its first tick.
                isCanceled = false;

                // Crear un nuevo CountDownTimer con el tiempo restante
                long timeRemaining = M14.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percent of the set still to go. With duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving each live tick keeps a later pause and Continue accurate to
                            // within 100 ms.
                            M14.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling here skips onFinish, so a paused or left screen never
                            // advances by itself.
                            cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voz: Weiter - Continar
                Boolean voz = sharedPref.getBoolean("voz", true);
                // The "voz" preference defaults to true when it was never saved.
                if (voz) {
                    String txtvoz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but always before the view can
                    // receive a click.
                    ttsManager.initQueue(txtvoz);
                }
            }
        });

        //Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused is set, so Continue can resume from timeRemaining.
                gifImageView.stopAnimation();
                // Voz: Pause - Pausa
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtvoz);
                }

                // Pausar la actividad
                isPaused = true;
            }
        });

        //Left - Pause
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well so the live timer stops rather than later running
                // onCountdownFinish and replacing the new fragment.
                isCanceled = true;

                // Voz: pausa + ejercicio
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz1 = getResources().getString(R.string.pausa);
                    String txtvoz2 = ejercicio;
                    // The strings are joined with no space between them.
                    String txtvoz = txtvoz1 + txtvoz2;
                    ttsManager.initQueue(txtvoz);
                }

                //Volver a la Pausa de este Ejercicio
                P14 restFragment14 = new P14();

                //Launch Pause Fragment
                loadFragment(restFragment14);
            }
        });

        //Right - Pause
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stopping the timer first keeps it from advancing again after the skip to P15.
                isCanceled = true;

                // Voz: pausa + ejercicioNext
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String txtvoz1 = getResources().getString(R.string.pausa);
                    String txtvoz2 = ejercicioNext;
                    String txtvoz = txtvoz1 + txtvoz2;
                    ttsManager.initQueue(txtvoz);
                }

                //Enviar al Siguiente Ejercicio
                P15 restFragment15 = new P15();

                //Launch Pause Fragment
                loadFragment(restFragment15);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Carga de configuración de texto a voz
        ttsManager = new TTSManager();
        // Speech must be ready before the first timer can trigger a cue.
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms. The multiplication happens in int before
        // widening to long.
        long duration2 = duration * 1000;

        // The first countdown covers the whole set and ticks every 100 ms.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds are shown with truncation, so 999 ms displays "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer si está pausado o cancelado
                }
            }

            public void onFinish() {
                // This is reached only if no flag stopped the timer before it ran out.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the animation. The countdown does not restart here.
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
        // Backgrounding the screen pauses the countdown, and resuming it needs Continue.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle if "pito" is on, and speaks the pause cue with exercise
     * 15's name. It then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Acción PITO - Whistle
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        // Voz - Siguiente ejercicio
        Boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String txtvoz1 = getResources().getString(R.string.pausa);
            String txtvoz2 = ejercicioNext;
            String txtvoz = txtvoz1 + txtvoz2;
            ttsManager.initQueue(txtvoz);
        }

        P15 restFragment15 = new P15();

        //Launch Pause Fragment
        loadFragment(restFragment15);
    }

    /**
     * Swaps the fragment in content_main without adding a back-stack entry. commit schedules the
     * change, and getActivity() must return the attached host.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
