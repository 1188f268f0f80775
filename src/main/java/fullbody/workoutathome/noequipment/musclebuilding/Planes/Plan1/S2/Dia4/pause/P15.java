/*
 * Runs the rest countdown before the exercise stored in Dia04ActTime as ejercicio15, showing its
 * title and animation, then replaces itself with an M15 fragment in content_main. onCreateView
 * copies the exercise data and pause length from static fields of Dia04ActTime, sets up speech and
 * click handlers and starts a countdown with a 100 ms tick interval. Handlers and timer callbacks
 * share the isPaused and isCanceled flags and timeRemaining: setting a flag makes the running
 * timer cancel itself on its next tick, and continuar starts a new timer from the last saved
 * timeRemaining. Spoken cues and the whistle follow the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.pause;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {

    /**
     * ejercicio0Name is the exercise before this rest, announced by the back button; the rest
     * describe the exercise that follows.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Set by handlers and onPause and checked by every tick of every timer this fragment starts;
     * either one set makes that timer cancel.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Updated on each tick that is not paused and read by continuar; it is 0 if no such tick has
     * happened yet.
     */
    private long timeRemaining = 0;

    /**
     * All setup happens here once per view creation; the timer starts immediately, before the user
     * touches anything.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /*RECIBE LOS DATOS DEL EJERCICIO DE Dia04ActTime*/
        ejercicio0Name = Dia04ActTime.ejercicio14;
        // The values come from static fields that Dia04ActTime must have set; later changes to
        // those fields do not reach this fragment.
        ejercicioName = Dia04ActTime.ejercicio15;
        ejercicioDesc = Dia04ActTime.desc15;
        ejercicioGif = Dia04ActTime.gif15;
        ejercicioVideo = Dia04ActTime.video15;

        //TITULO
        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation source ejercicioGif is loaded into the view whose playback the lifecycle
        // methods and handlers start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The ejer15 indicator's height is set to 100 pixels by editing its layout params before
        // the first layout pass.
        ejerImage.getLayoutParams().height = 100;

        // These locals are captured by the info listener, fixing what the detail screen receives
        // at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing details pauses both the animation and the countdown; resuming takes a
                // press of continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //TEXTO
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        /*OBTENER TIEMPO DE UNA CONFIGURACION*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws on non-numeric text. A value of 0 would make the divisor
        // duration*10 in onTick zero, so the pause must be positive.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        //Obtener una referencia a la barra de progreso y a la vista de la cuenta atrás
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the other end as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //Iniciar TTS
        ttsManager = new TTSManager();
        // Speech is set up here, before any callback that queues text.
        ttsManager.init(getContext());
        //Convertir el tiempo a milisegundos
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // voz defaults to true, so cues are spoken unless the user turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Back sets both flags so the countdown cancels on its next tick, announces the previous
        // exercise and shows an M14 fragment.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M14());
            }
        });
        // Skip ends the rest at once, announces the upcoming exercise and shows an M15 fragment.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M15());
            }
        });
        // Resume clears both flags and creates a new timer from the saved remaining time, so the
        // bar continues at the same fraction it stopped at.
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //Reanudar temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    //Evento de cada tick del temporizador
                    public void onTick(long millisUntilFinished) {

                        // Stopping is deferred to the next tick, up to one 100 ms interval after a
                        // flag is set.
                        if (isPaused || isCanceled) {
                            //Pausa o cancelado uno de los dos
                            cancel();
                        } else {
                            //Actualizar la cuenta atrás
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 the divisor is 300, so 15000 ms left shows 50 (half
                            // the bar).
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    //Evento de fin del temporizador
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume goes straight to M15
                        // with no whistle or spoken name.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });
        //Iniciar temporizador
        new CountDownTimer(durationMillis, 100) {
            //Evento de cada tick del temporizador
            public void onTick(long millisUntilFinished) {

                // Because the handlers keep no reference to this timer, setting a shared flag is
                // the only way they stop it.
                if (isPaused || isCanceled) {
                    //Pausa o cancelado uno de los dos
                    cancel();
                } else {
                    //Actualizar la cuenta atrás
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Remaining time as a percentage: divisor duration*10 turns milliseconds into
                    // 0 to 100, e.g. duration 20 and 9000 ms left give 9000/200 = 45.
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            //Evento de fin del temporizador
            public void onFinish() {

                // pito defaults to true, so the whistle sounds unless disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    //Suena el pito
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                //Pone la barra de progreso a 0
                progressBar.setProgress(0);
                // When the rest runs out, the upcoming exercise's fragment replaces this one, as
                // the skip button does.
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    //METODOS GIFIMAGEVIEW PARA INICIAR Y FINALIZAR
    @Override
    public void onStart() {
        // Only the animation restarts when the fragment becomes visible; the countdown waits for
        // continuar.
        super.onStart();

        // Reanudamos la reproducción al volver al fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pausamos la reproducción
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isPaused makes the active timer cancel on its next tick, so leaving the screen cannot
        // trigger a fragment change later.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached: getActivity() supplies the fragment manager that
        // swaps content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
