/*
 * Runs the first timed exercise of the Dia22 day. It shows the exercise title and GIF, counts down
 * Dia22.timeSerie seconds with a progress bar and a remaining-seconds text, and at zero, or on the
 * next button, swaps itself for ExercisePauseFragment2 in the activity's content_main. A running
 * timer is stopped by setting isPaused or isCanceled, which makes it cancel itself on its next
 * tick. timeRemaining keeps the last tick's millis, so the continue button can start a new timer
 * from there. The preference keys "voz" and "pito", both true by default, turn the spoken cues and
 * the whistle on or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.pause.ExercisePauseFragment2;

public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia22.timeSerie; it is also the divisor that turns
     * remaining millis into a percentage.
     */
    private int duration;
    private GifImageView gifImageView; //gif

    //info
    String ejercicio;
    String desc;
    String gif;
    String video;

    //sharedpreferences
    private SharedPreferences sharedPref; //voz y pito

    //tts
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled are read by every running timer on each tick; timeRemaining stays 0
     * until the first tick stores a value.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    private long timeRemaining=0;

    /**
     * Name of the following exercise, appended to the spoken pause text when moving on.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // --> ejercicio 01:
        ejercicio = Dia22.ejercicio01;
        desc = Dia22.desc01;
        //infomacion del ejercicio
        gif = Dia22.gif01;
        video = Dia22.video01;

        ejercicioNext = Dia22.ejercicio02;

        //titulo del ejercicio
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        //gif del ejercicio
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        //titulo de la imagen del ejercicio
        String title = ejercicio;
        String description = desc;
        String gifName = gif;
        String videoName = video;

        //Imagenes: material para realizar el ejercicio
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels, not dp. It is set before the view is attached, so the first
        // layout pass already uses it.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        //info -> LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); //para el gif
                // The timer stops on its next tick. When the user returns, onStart restarts the
                // GIF, but the countdown resumes only through the continue button.
                isPaused = true; //para detener el progressbar

                //envio de info a DetailActCls
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gifName);
                i.putExtra("video", videoName);
                startActivity(i);

            }
        });

        //sharedpreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String seconds = Dia22.timeSerie;
        // Throws NumberFormatException unless timeSerie is a plain integer string; for example,
        // "30" gives 30 seconds.
        duration = Integer.parseInt(seconds);

        //-->Continuar ejercicio
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation(); //inicia el gif
                isPaused = false;
                isCanceled = false;
                //crear un contador hacia atrás que continúa desde el tiempo restante y se iniciará
                long totalMillisInFuture = timeRemaining;
                new CountDownTimer(totalMillisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //actualiza textview y progressbar
                        if (isPaused || isCanceled) {
                            cancel(); //detener el contador
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); //segundos restantes
                            // Remaining millis divided by duration×10 gives a percentage: with
                            // duration 30 the divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));  //progreso en porcentaje
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        //acciones al hacer el contador a 0
                        onCountdownFinish();
                    }
                }.start(); //iniciar el contador

                // ttsManager is created further down in onCreateView, before any click can be
                // delivered, so it is set whenever this runs.
                boolean details = sharedPref.getBoolean("voz", true);
                if (details==true){
                    //van a hablar
                    String repetir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(repetir);
                }
            }
        });

        //--> Pausar ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); //detiene el gif

                boolean details = sharedPref.getBoolean("voz", true);
                if (details==true){
                    //van a hablar
                    String keinpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(keinpause);
                }
                isPaused = true;

            }
        });

        //--> Previous button
        ImageView left = view.findViewById(R.id.left);
        // The previous button currently does the same as pause: it stops the GIF, may speak the
        // pause text and sets isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); //detiene el gif

                boolean details = sharedPref.getBoolean("voz", true);
                if (details==true){
                    //van a hablar
                    String keinpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(keinpause);
                }
                isPaused = true;
            }
        });

        //--> Next button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself on its next tick instead
                // of reaching onFinish and loading a second pause fragment.
                isPaused = true;
                isCanceled = true;

                boolean details = sharedPref.getBoolean("voz", true);
                if (details==true){
                    //van a hablar
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                //fragment de pausa entre ejercicios
                loadFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain toward the opposite end as the progress
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //--> Hablar
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //countdown timer of duration seconds with an interval of 100 ms
        long totalMillisInFuture = duration*1000;
        new CountDownTimer(totalMillisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    //update textview and progressbar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));  //progreso en porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //acciones al hacer el contador a 0
                onCountdownFinish();
            }

        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF animates only while the fragment is visible; onStop and onPause stop it again.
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

        //stop gif
        gifImageView.stopAnimation();
        // Leaving the screen, for example by opening DetailActCls, pauses the countdown; only the
        // continue button restarts it.
        isPaused = true;
    }

    /**
     * End-of-exercise sequence: zero the bar, whistle if "pito" is set, speak the pause text and
     * next name if "voz" is set, then hand over to the pause fragment.
     */
    private void onCountdownFinish() {
        //Contador a 0, final
        progressBar.setProgress(0);

        boolean details2 = sharedPref.getBoolean("pito",true);
        if (details2 == true){
            SoundPool.playWhistle(getContext());
        }

        boolean details = sharedPref.getBoolean("voz", true);
        if (details==true){
            //van a hablar
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        //fragment de pausa entre ejercicios
        loadFragment(new ExercisePauseFragment2());

    }

    public void loadFragment(Fragment fragment) {

        // Uses the activity's fragment manager, so the new fragment replaces this one in the same
        // container that ActivityFrags fills; getActivity() is non-null only while this fragment
        // is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); //lo mostramos en el content_main del activity

        transaction.commit();
    }
}
