/*
 * Runs a timed screen for the exercise stored in Dia01's "13" fields. onCreateView copies that
 * exercise's name, description, GIF and video from static fields of Dia01, shows them, and starts
 * a countdown of Dia01.timeSerie seconds. The countdown, the resume timer, the button handlers and
 * the lifecycle callbacks all share isPaused, isCanceled and timeRemaining. Setting either flag
 * makes the running timer cancel itself on its next tick, and timeRemaining lets a new timer
 * continue from where the old one stopped. When a timer runs out, onCountdownFinish whistles,
 * announces the next exercise and replaces the screen with P14; the arrow buttons jump straight to
 * P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView; the click handlers and onCountdownFinish use it, and
     * they can only fire after onCreateView returns.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of one run in seconds, parsed from Dia01.timeSerie; it must be positive, because
     * every tick divides by duration*10.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause. The active timer checks it on each
     * 100 ms tick and cancels itself, so stopping can lag by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so that a timer still ticking after navigation stops instead
     * of finishing; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; continuar starts its new timer
     * from this value.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;
    public M13() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio13;
        desc = Dia01.desc13;
        gif = Dia01.gif13;
        video = Dia01.video13;
        ejercicioNext = Dia01.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view; playback itself is started and stopped by
        // onStart, onStop and the button handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals, captured by the info listener below, holding the field values
        // as they are at this point.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;
        // Sets the ejer13 view to the ic_tool_8 icon and forces its layout height to 100 pixels.
        ImageView exe=view.findViewById(R.id.ejer13);
        exe.setImageResource(R.drawable.ic_tool_8);
        exe.getLayoutParams().height = 100;

        LinearLayout info=view.findViewById(R.id.info);
        // Opening the detail screen stops both the GIF and the timer; after returning, the timer
        // stays stopped until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);

                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes by starting a fresh timer from timeRemaining, because the old one
                // cancelled itself. Its tick logic matches the initial timer, so both write the
                // same text, bar and timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a 0 to 100 percentage: with duration
                            // 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25 near the end.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues are on unless the "voz" preference is stored as false.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter=getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);}
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is only flagged here; it actually stops on its next tick.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause=getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);}
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels itself instead of later calling
                // onCountdownFinish, which would load P14 over the screen chosen here.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String concaseAdd=getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed by the current exercise's name.
                    concaseAdd = concaseAdd + ejercicio;
                    ttsManager.initQueue(concaseAdd);
                }
                loadFragment(new P13());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String concaseAdd=getResources().getString(R.string.pausa);
                    // The forward arrow announces the next exercise's name, the same text as when
                    // the countdown finishes.
                    concaseAdd = concaseAdd + ejercicioNext;
                    ttsManager.initQueue(concaseAdd);
                }
                loadFragment(new P14());
            }
        });


        // These views must be assigned before the timer below starts, since every tick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties toward the opposite side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total run in milliseconds, e.g. duration 20 gives 20000; the product is computed in int
        // before being widened to long.
        long totalMillis = this.duration*1000;
        // The first countdown starts here in onCreateView, not in onStart, and ticks every 100 ms.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the GIF when the fragment becomes visible; the timer is not resumed here.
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
        // Leaving the foreground stops the timer through isPaused; on return, only continuar
        // starts it again.
        isPaused = true;
    }

 //reproducir vocal descanso, cargar fragmento de descanso, pasar title a vocal
    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left it above zero.
        progressBar.setProgress(0);
        // The whistle plays unless the "pito" preference is stored as false.
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String concaseSwap=getResources().getString(R.string.pausa);
            concaseSwap = concaseSwap + ejercicioNext;
            ttsManager.initQueue(concaseSwap);
        }
        // Moves on to P14, the same destination as the forward arrow.
        loadFragment(new P14());

    }


    public void loadFragment(Fragment fragment) {
        // Needs the fragment to still be attached, because getActivity() supplies the fragment
        // manager. The given fragment replaces whatever is in content_main, and commit() schedules
        // the change rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
