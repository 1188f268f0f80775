/*
 * Runs one timed cool-down exercise screen. It takes the first exercise's title, gif, video and
 * description from static fields of CoolEnt03, shows the gif with Glide, and counts down
 * CoolEnt03.timeSerie seconds on a text label and a progress bar. The buttons and lifecycle
 * callbacks share the isPaused, isCanceled and timeRemaining fields: a pause makes the running
 * timer cancel itself, and continuar starts a new timer from the saved time. When the countdown
 * ends or the right button is tapped, it may whistle and speak the next exercise's name (prefs
 * "pito" and "voz", both default true), then replaces the content_main container with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P2;

public class ExerciseFragment extends Fragment {
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, left, info, right and onPause, and cleared only by continuar. Each live timer
     * reads it on every 100 ms tick and cancels itself, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished that an unpaused tick saw, and the starting length of the timer
     * that continuar creates.
     */
    private long timeRemaining = 0;

    // Se Declaran las Variablean para desplegar el Gif con la Descripcion del Ejercicio
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // AQUI SE INSERTAN LOS NOMBRES, GIFS, VIDEOS Y DESCRIPCIONES DE LOS EJERCICIOS

        ejercicio = CoolEnt03.ejercicio01;
        desc = CoolEnt03.desc01;
        gif = CoolEnt03.gif01;
        video = CoolEnt03.video01;
        ejercicioNext = CoolEnt03.ejercicio02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Locals captured by the info listener below, so the detail screen gets the values read at
        // view creation.
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100; //Seteamos el alto de la imagen

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown. Nothing resumes it on return, so
                // the user must tap continuar.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Preferences are read again at each use, so changing "voz" or "pito" applies to the next
        // message.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // El tiempo que dura el ejercicio es variable. Se cambia en CoolEnt
        // Esta propiedad tambien esta dada en el Texview que se despliega del "Segundos 00"
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timecontin = timeRemaining;

                // A fresh timer is needed because the old one cancelled itself on pause. It ticks
                // every 100 ms over the remaining milliseconds.
                new CountDownTimer(timecontin, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the remaining time to 0–100. With
                            // duration 30 and 15000 ms left, 15000/300 = 50.
                            progressBar.setProgress((int) ((millisUntilFinished) / (duration * 10)));
                            // Guarda el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                }
                }.start();
                // ttsManager is assigned further down in onCreateView, and click handlers only run
                // after that method returns, so it is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarMsj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarMsj);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaMsj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaMsj);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaMsj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaMsj);
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the running timer on its next tick, so it cannot also call
                // onCountdownFinish and load P2 a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaMsj = getResources().getString(R.string.pausa);
                    String ejercicioNextMsj = ejercicioNext ;
                    // The pausa string and the next exercise's name are joined with no separator,
                    // so any spacing must come from the string resource.
                    String msj =  pausaMsj + ejercicioNextMsj;
                    ttsManager.initQueue(msj);
                }

                loadFragment(new P2());
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //AQUI SE MANDA LLAMAR EL CONTADOR "TIMER"

        long durationMillis = duration * 1000;

        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is the same tick logic as the continuar timer. Both must stay the same so
                // the label, bar and timeRemaining agree after a resume.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) ((millisUntilFinished) / (duration * 10)));
                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. The countdown stays paused until continuar is tapped.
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
        // Setting isPaused makes the live timer cancel itself. timeRemaining keeps the last value,
        // so continuar can resume from it.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // The last tick can stop above zero, for example 1 ms away at 100 ms steps, so the bar is
        // cleared here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays before the spoken message is queued, and both come before the
            // screen swaps to P2.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaMsj = getResources().getString(R.string.pausa);
            String ejercicioNextMsj = ejercicioNext ;
            String msj =  pausaMsj + ejercicioNextMsj;
            ttsManager.initQueue(msj);
        }
        loadFragment(new P2());
    }

    /**
     * Replaces whatever is in the hosting activity's content_main container with the given
     * fragment. getActivity() must be non-null, so this fragment has to be attached when a timer
     * or button calls it.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once, so code after this call
        // still runs on this fragment.
        fragmentTransaction.commit(); // save the changes
    }
}
