/*
 * Shows and times the exercise page for the entries numbered 12 in M5_5Activity, reading its text,
 * GIF and video links from that activity's static fields. A CountDownTimer of timeSerie seconds
 * ticks every 100 ms, writes the remaining whole seconds and a percentage to the label and the
 * progress bar, and saves timeRemaining. Pausing, opening details, the arrows and onPause set
 * isPaused or isCanceled, and the timer cancels itself on its next tick; the continue button
 * creates a new timer from timeRemaining. When the count completes, the optional whistle and voice
 * cue play and P13 takes this fragment's place; the arrows go to P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P13;

public class M12 extends Fragment {
    /**
     * Set from M5_5Activity's fields numbered 12; ejercicioNext holds ejercicio13 for the forward
     * voice cue.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read only inside onTick; setting one makes the timer cancel itself on its next tick, and
     * only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick; a resumed timer starts here, and it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_5Activity.ejercicio12;
        desc = M5_5Activity.desc12;
        gif = M5_5Activity.gif12;
        video = M5_5Activity.video12;
        ejercicioNext = M5_5Activity.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies captured by the info listener for the DetailActCls extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tools = view.findViewById(R.id.ejer12);
        tools.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tools.getLayoutParams();  // Obtiene el LayoutParams actual
        layoutParams.height = 100;  // Cambia el alto a 100 píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer cancels itself on its next tick while the detail screen is shown, and
                // stays stopped afterwards until continue.
                isPaused = true;
                // Redirigir a otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per page; a value that is not a number makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M5_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;  // Despausar
                isCanceled = false;
                // Resumes with what was left: stopped at 20500 ms, the new timer runs 20500 ms.
                final long totalDuration = timeRemaining;

                // Each press builds a new timer, because a cancelled one is not reused.
                CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;  // Guardar el tiempo restante en cada tick
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // "voz" is treated as on when it was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
                isPaused = true;  // Pausar el temporizador
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;  // Pausar el temporizador
                // Setting isCanceled as well makes sure the timer ends on its next tick while this
                // page is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    // Speaks the pausa string plus this page's name, then loads P12; going forward
                    // speaks the next name and loads P13.
                    ttsManager.initQueue(s + ejercicio);
                }

                loadFragment(new P12());


            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;  // Pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(s + ejercicioNext);
                }

                loadFragment(new P13());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as its value shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before the view is returned, so any click handler runs with it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 20 becomes 20000 ms.
        final long totalDuration = duration * 1000;
        // Started after progressBar and textView are found, because onTick updates both.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Truncated whole seconds: 4999 ms shows "4".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining time as a percentage: duration 20 gives a divisor of 200, so 20000 ms
                // gives 100 and 5000 ms gives 25. duration must be above zero, because it forms
                // the divisor.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;  // Guardar el tiempo restante en cada tick
            }

            @Override
            public void onFinish() {
                // Called only when the count reaches its end uncancelled.
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF plays only while the fragment is started.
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
        // Nothing in onResume restarts the count, so the user resumes it with continue.
        isPaused = true;  // Pausar el temporizador cuando el fragment pierde el foco
    }

    private void onCountdownFinish() {
        // Sets the bar to zero, because the final tick may not have reached it.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" was saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String s= getResources().getString(R.string.pausa);
            ttsManager.initQueue(s+ ejercicioNext);
        }

        // Shares its target, P13, with the right arrow.
        loadFragment(new P13());
    }

    /**
     * Puts the given fragment in R.id.content_main of the host activity, which requires the
     * fragment to be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
