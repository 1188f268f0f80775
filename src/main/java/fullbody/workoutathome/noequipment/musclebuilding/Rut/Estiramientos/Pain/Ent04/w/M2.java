/*
 * Runs one timed step of a stretching routine in the host activity. It shows step 02's title and
 * animated GIF from the static fields of PainEnt04 and counts down PainEnt04.timeSerie seconds on
 * a label and a reversed progress bar. At zero it plays a whistle, speaks the next step's name and
 * replaces itself with a new P3. The timers, the pause and continue buttons and onPause share
 * isPaused, isCanceled and timeRemaining: a pause sets a flag, the running timer cancels itself on
 * its next tick, and continue starts a fresh timer from the last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P3;

/**
 * A simple {@link Fragment} subclass.
 */

public class M2 extends Fragment {

    /**
     * Created near the end of onCreateView; the click handlers that use it can only fire after
     * that method returns, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Checked on every tick: once true, the running timer cancels itself at its next tick instead
     * of updating the display. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows, so a timer still ticking after the fragment is
     * replaced stops itself.
     */
    private boolean isCanceled = false;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Milliseconds left at the last tick that updated the display; continue restarts the countdown
     * from here, so time spent paused is not counted.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    public M2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt04.ejercicio02;
        desc = PainEnt04.desc02;
        gif = PainEnt04.gif02;
        video = PainEnt04.video02;
        ejercicioNext = PainEnt04.ejercicio03;

        TextView etitulo = view.findViewById(R.id.titulo);
        etitulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous listener below, so DetailActCls gets exactly the
        // values loaded here.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final LinearLayout ll = view.findViewById(R.id.info);

        ImageView ltool = view.findViewById(R.id.ejer2);
        ltool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ltool.getLayoutParams();
        layoutParams.height = 100;


        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and pauses the countdown; on return
                // the user resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a positive integer: a non-numeric value makes parseInt throw, and
        // zero makes the division by duration * 10 in onTick throw.
        duration = Integer.parseInt(PainEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is started because the old one cancelled itself on the tick after
                // the pause; both flags are cleared first so the new timer's ticks are accepted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // duration * 10 is one percent of the full time in milliseconds, so
                            // this is the percentage remaining; with 30 s, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                if (sharedPref.getBoolean("voz", true) ) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)    ) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)    ) {
                    String huren = getResources().getString(R.string.pausa);
                    // The left arrow announces this step's own name after the R.string.pausa text;
                    // the right arrow and the finish path announce ejercicioNext.
                    String msg = huren+ejercicio;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)    ) {
                    String huren = getResources().getString(R.string.pausa);
                    String msg = huren+ejercicioNext;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new P3());
            }
        });

        // The timer views are looked up before the first timer starts, so onTick never finds
        // textView or progressBar null.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000; the 100 ms tick moves the bar between
        // whole-second label changes.
        final int tiempo = duration*1000;
        new CountDownTimer(tiempo, 100) {

            public void onTick(long millisUntilFinished) {


                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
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
        // The countdown also pauses when the fragment leaves the foreground; onStart restarts only
        // the GIF, and the timer waits for continue.
        isPaused = true;
    }


    /**
     * Reached from onFinish of either timer: empties the bar, whistles if the "pito" preference
     * allows (default true), announces the next step and moves to P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String huren = getResources().getString(R.string.pausa);
            String mensaje = huren+ejercicioNext;
            ttsManager.initQueue(mensaje);
        }

        loadFragment(new P3());

    }

    public void loadFragment(Fragment ejercicio) {
        // getActivity() is non-null only while the fragment is attached; the transaction replaces
        // whatever fragment is in content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, ejercicio);
        ft.commit();
    }


}
