/*
 * Presents the twelfth exercise of a day's routine as one timed step, taking its name,
 * description, animation and video from Dia26's static fields. onCreateView starts a countdown
 * lasting Dia26.timeSerie seconds. The flags isPaused and isCanceled and the field timeRemaining
 * are shared by the timers, the buttons, the info panel and onPause: a raised flag makes a timer
 * cancel itself, and continue builds a new timer from the remainder. When time ends or next is
 * tapped, P13 takes this fragment's place in content_main, back brings up P12, and a whistle or
 * speech may announce the move.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P13;

public class M12 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each tick tests these flags first and cancels its own timer if either is set. No timer
     * object is kept, so raising a flag is how any handler stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;

    /**
     * Remaining milliseconds at the most recent tick. Continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia26.ejercicio12;
        desc = Dia26.desc12;
        gif = Dia26.gif12;
        video = Dia26.video12;
        ejercicioNext = Dia26.ejercicio13;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies taken for the info-panel listener, which forwards them as
        // DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v= video;

        ImageView imageview = view.findViewById(R.id.ejer12);
        imageview.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageview.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing the details pauses the exercise: the animation halts and the timer stops
                // on its next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia26.timeSerie has to be a positive integer number of seconds. Other text throws during
        // parsing, and ticks divide by duration * 10.
        duration = Integer.parseInt(Dia26.timeSerie);


        ImageView iniciar = view.findViewById(R.id.continuar);

        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting clears both flags and runs a fresh timer from timeRemaining. For
                // example, a pause at 21,300 ms resumes with 21,300 ms left.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of time left, from millis / (duration × 10). With duration 45
                        // the divisor is 450, so 45,000 ms gives 100 and 9,000 gives 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so cues are spoken unless the user switched them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextmove = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextmove);
                }

            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; it sees isPaused on its next tick.
                // timeRemaining holds what that earlier tick stored.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String stop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stop);
                }
                isPaused = true;
            }
        });


        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes this screen's timer cancel on its next tick, so it does
                // not keep counting after P12 replaces it.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextmove = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(nextmove + ejercicio);
                }
                loadFragment(new P12());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextmove = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(nextmove + ejercicioNext);
                }

                loadFragment(new P13());
            }
        });


        // initialize views
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Must be assigned before the first countdown below, since ticks write to both views. The
        // bar is rotated a half turn while its value shrinks from 100.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // initialize TTS
        ttsManager = new TTSManager();
        // Initialised before the view is returned, so ttsManager is already set when any listener
        // registered above can fire.
        ttsManager.init(getContext());

        // start countdown
        long durationInMs = duration * 1000;
        new CountDownTimer(durationInMs, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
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
        // After a return from another screen, onPause has left the countdown paused, so only the
        // animation resumes here; continue restarts the timer.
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
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Runs when a timer reaches its end. It clears the bar, whistles unless "pito" is off,
        // announces the next exercise through TTS if "voz" allows, and shows P13.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String nextmove = getResources().getString(R.string.pausa);

            ttsManager.initQueue(nextmove + ejercicioNext);
        }
        loadFragment(new P13());

    }


    public void loadFragment(Fragment fragment) {

        // getActivity() returns null if the fragment is detached. commit only schedules the
        // content_main replacement, which runs later on the main thread.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }



}
