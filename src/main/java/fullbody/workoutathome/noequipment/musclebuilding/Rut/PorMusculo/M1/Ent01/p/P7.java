/*
 * Runs a rest countdown before the workout step whose name, description, GIF and video are read
 * from the static ejercicio07, desc07, gif07 and video07 fields of M1_1Activity, then replaces
 * itself with M7. onCreateView builds the screen and starts a timer of timePause seconds with a
 * 100 ms interval; each tick refreshes a seconds label and a progress bar and records the time
 * left in timeRemaining. Pause, info and onPause only raise isPaused, and the running timer
 * cancels itself on its next tick. Resume starts a new timer from timeRemaining, while back and
 * forward raise both flags and load M6 or M7 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M7;

public class P7 extends Fragment {

    private SharedPreferences sharedPref;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from M1_1Activity.timePause; it gives the timer's start value
     * and the base for the progress percentage.
     */
    private int duration;
    /**
     * Read on every tick of the running timer; when set, that tick cancels the timer, so stopping
     * takes effect within one interval.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward, together with isPaused, so the abandoned timer cancels
     * itself rather than running on towards its onFinish; resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that did not cancel; the resume timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding step, announced only when the back button is pressed.
        ejercicio0Name =  M1_1Activity.ejercicio06;
        ejercicioName =  M1_1Activity.ejercicio07;
        ejercicioDesc = M1_1Activity.desc07;
        ejercicioGif = M1_1Activity.gif07;
        ejercicioVideo = M1_1Activity.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Utilizar Glide para cargar el GIF desde la URL en tu ImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView7 = root.findViewById(R.id.ejer7);
        imageView7.setImageResource(R.drawable.ic_ejercicios);
        imageView7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView7.getLayoutParams().height = 100;
        // Locals captured by the info listener, so the extras sent to DetailActCls hold the values
        // read at view creation.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la imagen GIF
                gifImageView.stopAnimation();
                // The countdown freezes as well, so after coming back from DetailActCls the rest
                // stays stopped until resume is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar extras al Intent con la información del ejercicio
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la nueva actividad con el Intent
                startActivity(intent);
            }
        });

        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String time = M1_1Activity.timePause;
        // Throws NumberFormatException if timePause is not a plain integer string; "45" gives a 45
        // s rest.
        duration = Integer.parseInt(time);


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, e.g. 45 becomes 45000, then widened to long
        // for the timer.
        int mp3Time = (duration*1000);
        long timeStamp = mp3Time;

        // Agregar un OnClickListener al boton de pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la imagen GIF
                gifImageView.stopAnimation();

                // Only the flag changes here; the timer cancels on its next tick, and the spoken
                // prompt depends on the "voz" preference, which defaults to true.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

            }
        });

        // Agregar un OnClickListener al boton de back
        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick, so only the fragment
                // loaded here stays on screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicio0Name;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M6());

            }
        });

        // Agregar un OnClickListener al boton de forward
        ImageView forward = root.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new M7());

            }
        });

        // Agregar un OnClickListener al boton de reanudar
        ImageView reanudar = root.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer tick; the previous one already cancelled
                // itself on the tick after the pause.
                isPaused = false;
                isCanceled = false;
                // The new timer starts from timeRemaining, but progress is still measured against
                // the full duration, so the bar picks up where it stopped.
                long interval = 100; // Tiempo entre cada actualizacion en milisegundos

                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            long second = millisUntilFinished;

                            textView.setText(String.valueOf(second / 1000));

                            // Calcular y actualizar porcentaje de progreso
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // Percentage of the full rest still left: ms / (duration*10) equals
                            // ms*100 / (duration*1000). With duration 45 and 9000 ms left,
                            // 9000/450 gives 20 while the label shows 9.
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves to M7 without the
                        // whistle, the spoken name or resetting the bar.
                        loadFragment(new M7());
                    }
                };

                // Comenzar el CountDownTimer
                timer.start();
            }
        });

        // Started as soon as the view is created, so the rest counts down from the full duration
        // without any user action.
        CountDownTimer timer = new CountDownTimer(timeStamp, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                    long second = millisUntilFinished;
                    textView.setText(String.valueOf(second / 1000));

                    // Calcular y actualizar el porcentaje de progreso
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                // Forces the bar empty, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        };

        timer.start();

        return root;
    }

    /**
     * The GIF restarts here, but isPaused is not cleared, so a countdown halted by onPause stays
     * halted until resume is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Comenzar animación del GIF cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación del GIF cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar animación del GIF cuando el fragmento se pause
        gifImageView.stopAnimation();
        // This makes the timer cancel on its next tick while the fragment is not in front.
        isPaused = true;
    }

    /**
     * Swaps the fragment in the host activity's content_main container, and commit schedules the
     * swap rather than running it immediately. Callers are listeners and timer callbacks, so the
     * fragment must still be attached for getActivity() to return an activity.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
