/*
 * Runs the timed screen for the sixth exercise of this routine. It takes the exercise's name,
 * description, GIF and video from static fields of M06Act, shows the GIF and counts down timeSerie
 * seconds. The timer's ticks update the seconds label, the progress bar and timeRemaining. The
 * buttons and onPause only set isPaused or isCanceled, which the timer reads on its next tick to
 * cancel itself. Continue starts a new timer from timeRemaining, and the arrows or the end of the
 * countdown replace this fragment with P6 or P7, with spoken cues and a whistle switched by
 * default shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P7;

public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Loaded from M06Act whenever the view is created; ejercicioNext only feeds the cue spoken
     * when going on to P7.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Raised by info, pause, the arrows and onPause; only continue lowers it, so a stopped
     * countdown never restarts by itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow clicks, which also swap this fragment out, so its timer ends at the
     * next tick.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds remaining at the last unpaused tick, 0 at first; continue uses it as the new
     * timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 06 fields describe this screen and ejercicio07 the following one, which is the P7
        // loaded by the right arrow and at the end of the countdown.
        ejercicio = M06Act.ejercicio06;
        desc = M06Act.desc06;
        gif = M06Act.gif06;
        video = M06Act.video06;
        ejercicioNext = M06Act.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtener tu ImageView o GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF en el ImageView usando Glide
        Glide.with(this)
                .load(gif) // Ruta del GIF
                .into(gifImageView);

        // Copies captured by the anonymous info listener below.
        String TEXTO1 = ejercicio;
        String TEXTO2 = desc;
        String TEXTO3 = gif;
        String TEXTO4 = video;

        ImageView ejer6= view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // A height of 100 pixels, applied before the view's first layout so it takes effect.
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Al hacer clic en info, detener la animación
                gifImageView.stopAnimation();

                // Pausamos el cronómetro
                isPaused = true;
                // The detail screen gets the four values under these keys; the timer is only
                // flagged, so it stops within one 100 ms tick.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", TEXTO1);
                intent.putExtra("desc", TEXTO2);
                intent.putExtra("gif", TEXTO3);
                intent.putExtra("video", TEXTO4);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise, turned into ms below; if timeSerie is not a whole number, parseInt
        // throws NumberFormatException.
        duration = Integer.parseInt(M06Act.timeSerie);

        ImageView imageButton = view.findViewById(R.id.continuar);
        // Reanudamos la cuenta regresiva
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Reanudamos el cronómetro
                isPaused = false;
                // The stopped timer is not reused; a new one is built below, and since progress
                // still divides by the full duration, duration 40 with 10000 ms left resumes the
                // bar at 25.
                isCanceled = false;

                // Crear un nuevo cronómetro con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The only place a running timer stops; every other handler just sets
                        // these flags.
                        if (isPaused || isCanceled) {
                            cancel(); // Detenemos el cronómetro si está pausado
                        } else {
                            // Actualizar la duración de la cuenta atrás en el TextView

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full time left: for duration 40 the divisor is
                            // 400, so 20000 ms left shows 50 and the last ticks approach 0.
                            int progress = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Written only when not paused, so continue resumes from the value
                            // last displayed.
                            timeRemaining = millisUntilFinished; // Guardamos el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true; ttsManager already exists because onCreateView finishes
                // before clicks are delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });
        // Parar cuando se Pulsa el ImageView de la pausa

        ImageView imagePausa = view.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Pausamos el Gif
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // The timer sees this flag on its next tick and cancels, keeping timeRemaining for
                // continue.
                isPaused = true;
            }
        });

        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausamos el cronómetro
                isPaused = true;
                // Setting both flags makes the old timer stop rather than keep ticking after this
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {


                    String message1 = getResources().getString(R.string.pausa);
                    String message2 =  ejercicio;
                    // The pausa string resource followed directly by this exercise's own name.
                    String message = message1 + message2;
                    ttsManager.initQueue(message);
                }
                // Left returns to P6, while right and the end of the countdown lead to P7.
                loadFragment(new P6());
            }
        });

        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausamos el cronómetro
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {


                    String message1 = getResources().getString(R.string.pausa);
                    String message2 =  ejercicioNext;
                    String message = message1 + message2;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P7());
            }
        });


        // Assigned before the timer starts, because every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill shrinks from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners are attached, which is enough since no click arrives before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta atrás
        int valor = 1000;
        // Seconds times 1000: a timeSerie of "40" gives 40000 ms, ticking every 100 ms.
        new CountDownTimer(duration * valor, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Detenemos el cronómetro si está pausado
                } else {
                    // Actualizar la duración de la cuenta atrás en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int)(millisUntilFinished / (duration*10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardamos el tiempo restante
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        // Devolver la vista inflada
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; the countdown waits on the flags and the continue button.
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
        // Pausamos la animación del GIF
        gifImageView.stopAnimation();
        // The flag stops the countdown while the screen is away; after return only the GIF moves
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Closes the exercise by zeroing the bar, whistling if "pito" is on (default true), announcing
     * pausa plus the next name if "voz" is on, and loading P7.
     */
    private void onCountdownFinish() {
        // Código para ejecutar cuando el contador llegue a cero

        // Configurar valor de la barra de progreso en cero
        progressBar.setProgress(0);

        //Sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Voz Idica el ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            //se concatena el mensaje del ejercicio
            String message = getResources().getString(R.string.pausa);
            String message2 =  ejercicioNext;


            ttsManager.initQueue(message+message2);
        }

        loadFragment(new P7());
    }
    //Fragmento a cargar en el contenedor principal
    public void loadFragment(Fragment fragment) {
        // Swaps content_main to the given fragment; the fragment must still be attached for
        // getActivity() to reach the manager.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
