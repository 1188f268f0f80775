/*
 * Runs the timed screen for the fourteenth exercise: it shows the title, GIF and video data taken
 * from static fields of Dia19, and counts down Dia19.timeSerie seconds on a text view and a
 * progress bar. Click handlers and timers coordinate through the shared isPaused, isCanceled and
 * timeRemaining fields. A pause lets the running timer cancel itself on its next tick, and
 * continuar starts a new timer from the saved milliseconds. At zero, or on skip, it announces the
 * fifteenth exercise if speech is on and swaps in P15, adding a whistle only at zero. The left
 * arrow swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P15;

public class M14 extends Fragment{

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager=null;
    /**
     * Checked by every tick. When it is true the tick cancels its timer, so pause, info, exit,
     * skip and onPause stop counting within 100 ms, and only continuar clears it.
     */
    private boolean isPaused=false;
    /**
     * Raised by exit and skip so a timer that outlives the replaced fragment stops instead of
     * updating its views. Continuar lowers it again.
     */
    private boolean isCanceled =false;
    /**
     * Milliseconds left at the last accepted tick, and the starting length of the timer that
     * continuar creates. It is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds of the exercise, used both for the timer length and for the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Data for this screen is index 14 of Dia19's static fields, and index 15 gives the name
        // spoken when moving on, so Dia19 must be filled first.
        ejercicio= Dia19.ejercicio14 ;
        desc= Dia19.desc14;
        gif=Dia19.gif14;
        video=Dia19.video14;
        ejercicioNext= Dia19.ejercicio15;

        TextView tituloTExt = view.findViewById(R.id.titulo);
        tituloTExt.setText(ejercicio);


        // Inicializar GifImageView y cargar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously, so the image can show up a moment after the view.
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies that the info click listener captures.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejes= view.findViewById(R.id.ejer14) ;
        ejes.setImageResource(R.drawable.ic_tool_8);

        // The height is in raw pixels, so it looks smaller on denser screens.
        ejes.getLayoutParams().height = 100; // Fijar la altura del icono a 100 px


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets isPaused, so the timer cancels at its
                // next tick and stays stopped until continuar.
                gifImageView.stopAnimation();
                isPaused=true;
                // The extras titulo, desc, gif and video carry this exercise to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar datos al Intent
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                // Iniciar la actividad
                startActivity(intent);

            }
        });

        // "voz" switches speech and "pito" the whistle, and both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException. "45" gives 45
        // seconds.
        duration= Integer.parseInt(Dia19.timeSerie);



        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new timer because the previous one cancelled itself on the
                // first tick after the pause.
                gifImageView.startAnimation();
                // Reanudar la cuenta regresiva
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining with 100 ms ticks. For example, a pause at
                // 12400 ms resumes with 12400 ms left.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused&&!isCanceled) {
                            // Whole seconds, rounded down by integer division: 12400 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining milliseconds divided by duration * 10 give a percentage.
                            // With duration 45 the divisor is 450, so 9000 ms left gives 20.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelling ends this timer permanently, and continuar always starts
                            // a fresh one.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken resume cue is queued only after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
            }
        });


        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only raises the flag, and the timer ends on its next tick, keeping the
                // time saved by the previous tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;


            }

        });

        ImageView exit = (ImageView) view.findViewById(R.id.left);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags go up before the replacement so the old timer stops touching this
                // fragment's views.
                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = getResources().getString(R.string.pausa);
                    // Announces the current exercise, not the next, then swaps in P14.
                    String vozText= ejercicio;

                    ttsManager.initQueue(exercise + vozText);
                }
                loadFragment(new P14());
            }
        });

        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip ends the timer, announces the next exercise and moves to P15, without the
                // whistle of onCountdownFinish.
                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exercise = getResources().getString(R.string.pausa);
                    String vozText= ejercicioNext;

                    ttsManager.initQueue(exercise + vozText);
                }
                loadFragment(new P15());
            }
        });

        // Inicializar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar fill from the other end.
        progressBar.setRotation(180);

        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar la clase de texto a voz
        ttsManager = new TTSManager();
        // Clicks arrive only after onCreateView returns, so the speech manager is ready before any
        // listener can use it.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long duration_ = duration * 1000;


        // The seconds are turned into milliseconds, so 45 becomes 45000. This timer starts while
        // the view is still being created, before onStart.
        new CountDownTimer(duration_, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused&&!isCanceled) {
                    // Actualizar el progreso de la barra y el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as the resume timer: milliseconds left divided by duration *
                    // 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // A paused or cancelled tick ends this first timer, and resuming never reuses
                    // it.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF starts on every onStart, even if isPaused is still true, while the countdown
        // waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();

        // Stops the GIF when the fragment stops being visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and the user resumes it with continuar.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last accepted tick can leave a small value above zero.
        progressBar.setProgress(0);
        // The whistle and the speech each depend on their own preference.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String exercise = getResources().getString(R.string.pausa);
            String vozText= ejercicioNext;

            ttsManager.initQueue(exercise + vozText);
        }

        // Moves on to P15, the same target as skip.
        loadFragment(new P15());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null when the fragment is detached, so this call needs an attached
        // fragment. The transaction is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace swaps out whatever content_main holds, this fragment included.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
