/*
 * Runs the last timed exercise of the Time06Act workout, reading its content from the ejercicio15,
 * desc15, gif15 and video15 statics. It keeps the same countdown, pause, continue and info-screen
 * behaviour as the earlier steps. isPaused, isCanceled and timeRemaining are shared by the first
 * timer, any timer started by continue, and the click handlers; setting either flag makes a
 * running timer cancel itself at its next tick. No exercise follows, so the right arrow is hidden
 * and there is no next name to speak. The left arrow returns to P15, and reaching zero shows the
 * end text and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p.P15;

public class TimedExerciseFragment15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * There is no next-exercise field: the only things spoken are the end string, the pause and
     * continue prompts, and this exercise's own title.
     */
    String ejercicio,desc,gif,video;
    /**
     * Seconds per step from Time06Act.timeSerie; it must be a nonzero integer string, because of
     * parseInt and the tick's division by duration * 10.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; it is 0 until the first tick and is the start
     * value for any timer that continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        // These statics are read once per view creation, so they must be set on Time06Act before
        // this fragment is shown.
        ejercicio = Time06Act.ejercicio15;
        desc = Time06Act.desc15;
        gif = Time06Act.gif15;
        video = Time06Act.video15;
        TextView textTitle;
        textTitle = view.findViewById(R.id.titulo);

        textTitle.setText(ejercicio);
        // Inicializa el GifImageView desde el XML
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF animado desde la URL usando Glide
        Glide.with(this).load(gif) // URL de la imagen GIF de referencia
                .into(gifImageView);
        // Variable local
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Marks slot ejer15 with ic_tool_8 at a height of 100 pixels.
        ImageView image=(ImageView) view.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        // Referencia a la vista LinearLayout "info"
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Configuración de OnClickListener para el layout "info"
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Leaving for DetailActCls pauses the countdown; on return only the continue
                // button restarts it.
                isPaused = true;
                // Se ejecuta cuando se hace clic en el layout "info"
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif",  g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        // sharedPref referido a la opción de voz activado o desactivado,
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Time06Act.timeSerie);

        // CONTINUAR
        ImageView continuarImage=(ImageView) view.findViewById(R.id.continuar);
        continuarImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue starts a new timer from the last recorded tick: 7,300 ms left when
                // paused gives a 7,300 ms timer. Both flags are cleared first, or that timer would
                // cancel on its first tick.
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    // actualiza ya que cantidad de ms que falta para FINALIZAR
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el TextView con la cantidad de segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 45 the divisor is 450, so 9,000 ms left sets the bar
                            // to 20, the percentage of the step still to go.
                            progressBar.setProgress(progress);

                            // Actualiza la variable que lleva el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        // PAUSE
        ImageView pauseImage=(ImageView) view.findViewById(R.id.pausa);
        pauseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


                // The timer does not stop here; it stops when its next tick reads this flag.
                isPaused = true;
            }
        });

        // Anterior
        ImageView leftImage=(ImageView) view.findViewById(R.id.left);
        // Going back here opens P15. The name it speaks is this exercise's own,
        // not a next one.
        leftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pausar el temporizador
                isPaused = true;
                // Cancelling makes the live timer call cancel() on its next tick instead of
                // writing to views of the replaced fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nextType2=ejercicio;
                    String nexText=text+nextType2;
                    ttsManager.initQueue(nexText);
                }
                P15 crearEjer = new P15();
                loadFragment(crearEjer);
            }
        });

        // Siguiente
        ImageView rightImage=(ImageView) view.findViewById(R.id.right);
        // GONE removes the arrow from the layout, and no listener is attached to it.
        rightImage.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Configurar el ángulo de inicio en 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration is converted to milliseconds, and the timer asks for a tick every 100 ms.
        long countdown = duration * 1000;

        CountDownTimer timer = new CountDownTimer(countdown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el TextView con la cantidad de segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza la variable que lleva el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built.
        timer.start();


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
        // onStart only restarts the GIF, so a timer paused here stays stopped until continue is
        // tapped.
        isPaused = true; // Pausar el temporizador en el método onPause()
    }


    /**
     * Runs when a timer reaches zero: clears the bar, replaces the seconds with the end string,
     * stops the GIF, plays the whistle if "pito" is on (default true), speaks the end string if
     * "voz" is on, then shows MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
            textView.setText(R.string.end);

        gifImageView.stopAnimation();
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.end);
                ttsManager.initQueue(text);
            }
            // MFinal takes over content_main, so the end text set above shows only until that
            // transaction runs.
            MFinal fin = new MFinal();
            loadFragment(fin);




    }

    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null, so this is valid only while the fragment is attached;
        // replace drops the fragment now in content_main, and commit schedules the swap rather
        // than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();

    }


}
