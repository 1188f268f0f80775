package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p.P6;

/**
 * Exercise screen for the fifth exercise of this day. It runs a countdown of Dia23.timeSerie
 * seconds, then moves on to P6. The left and right buttons jump to P5 or P6 straight away.
 */
public class M5 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * These are copied from Dia23's static fields on every onCreateView, so they show whatever
     * those fields hold at that moment.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia23.ejercicio05;
        desc = Dia23.desc05;
        gif = Dia23.gif05;
        video = Dia23.video05;
        // The name of the following exercise, announced when leaving forward or when the countdown
        // ends.
        ejercicioNext = Dia23.ejercicio06;

        // Título del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Tools images
        {
            ImageView image = view.findViewById(R.id.ejer5);
            image.setImageResource(R.drawable.ic_tool_8);
            // Sets a fixed height of 100 pixels on this screen's tool icon, overriding the
            // layout's height.
            image.getLayoutParams().height = 100;
        }

        // More Info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Indica el estado pausado a verdadero
                // gifImageView: Indica que debe pausarse
                gifImageView.stopAnimation();
                // Pauses the countdown before opening the detail screen. The running timer cancels
                // itself on its next tick, and only continuar starts it again.
                isPaused = true;
                Intent activityInfo = new Intent(getContext(), DetailActCls.class);
                activityInfo.putExtra("titulo", title);
                activityInfo.putExtra("desc", description);
                activityInfo.putExtra("gif", gifUrl);
                activityInfo.putExtra("video", videoUrl);
                startActivity(activityInfo);
            }
        });

        // Voice
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo total de la serie en segundos
        duration = Integer.parseInt(Dia23.timeSerie);

        // Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // gifImageView: Indica que debe reanudarse
                gifImageView.startAnimation();
                // Indica que ya no está en pausa el temporizador, ni cancelado
                isPaused = false;
                // Both flags must be cleared here, or the new timer would cancel itself on its
                // first tick.
                isCanceled = false;
                // Obtenemos el tiempo restante del temporizador pausado
                long dur = timeRemaining;
                // Creamos un objeto con el total de tiempo y el intervalo para el UI
                new CountDownTimer(dur, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si está en pausado el temporizador entonces se cancela el contador
                        if (isPaused || isCanceled) {
                            // A timer cannot be stopped from outside, so pausing works through
                            // these flags. The next tick calls cancel, and onFinish is then not
                            // reached.
                            cancel();
                        } else {
                            // Va asignando el tiempo restante en segundos al UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Va actualizando la barra de progreso según el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining milliseconds divided by duration*10, which
                            // starts at 100 for any duration. For example, with 30 s, 30000/300 =
                            // 100 and 15000/300 = 50. A duration of 0 would divide by zero here.
                            progressBar.setProgress(progress);
                            // Se almacena el tiempo restante de milisegundos en caso de pausa para luego continuar con el temporizador.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        //play sound whistle
                        onCountdownFinish();
                    }
                }.start();

                // Si está activo el voice
                if (sharedPref.getBoolean("voz", true)) {
                    String arrayVoice = getResources().getString(R.string.sn_weiter);
                    // The "voz" preference defaults to true, so voice is on unless the user has
                    // turned it off.
                    ttsManager.initQueue(arrayVoice);
                }

            }
        });

        // Pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // gifImageView: Indica que debe pausarse
                gifImageView.stopAnimation();

                // Idem que el onClick de continuar pero a la inversa
                if (sharedPref.getBoolean("voz", true)) {
                    String arrayVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(arrayVoice);
                }
                isPaused = true;
            }
        });

        // Anterior
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Idem que el onClick de pausar
                isPaused = true;
                // isCanceled is set before replacing the fragment so the countdown stops at its
                // next tick instead of later triggering onCountdownFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Mensaje de voz del siguiente ejercicio a realizar
                    String arrayVoice = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(arrayVoice);
                }

                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        // Siguiente
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Idem que el onClick de pausar
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Mensaje de voz del siguiente ejercicio a realizar
                    String arrayVoice = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(arrayVoice);
                }

                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });

        // Creamos el objeto para la barra de progreso
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the decreasing progress drain from the opposite end.
        progressBar.setRotation(180);

        // Creamos el objeto del temporizador UI
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The total time is converted from seconds to milliseconds. The countdown starts as soon
        // as the view is built, without waiting for a button.
        long dur = duration * 1000;

        // Creamos el objeto con el total de tiempo y el intervalo para el UI
        new CountDownTimer(dur, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Si está en pausado el temporizador entonces se cancela el contador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Va asignando el tiempo restante en segundos al UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Va actualizando la barra de progreso según el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Se almacena el tiempo restante de milisegundos en caso de pausa para luego continuar con el temporizador.
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                //play sound whistle
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Al iniciar el fragment se ejecuta el gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Al parar el fragment se detiene elgif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Al poner en pausa el fragment, se detiene elgif
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. It resumes only through continuar, not in
        // onStart.
        isPaused = true;
    }

    /**
     * Called when the countdown reaches zero without being paused. It clears the bar, optionally
     * whistles and speaks, and then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle is also on by default ("pito" defaults to true).
        if (sharedPref.getBoolean("pito", true)) {
            // Activa el pito
            SoundPool.playWhistle(getContext());
        }
        // Si está activo el voz
        if (sharedPref.getBoolean("voz", true)) {
            // Mensaje de voz del siguiente ejercicio a realizar
            String arrayVoice = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(arrayVoice);
        }
        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    /**
     * método para cargar el fragmento indicado.
     *
     * @param fragment
     */
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached to an activity. It replaces whatever is in
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
