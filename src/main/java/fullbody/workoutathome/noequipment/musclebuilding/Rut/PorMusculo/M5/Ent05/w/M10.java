/*
 * Runs one timed exercise page built from the entries numbered 10 in M5_5Activity's static fields:
 * it shows the title and animated GIF, then counts down the number of seconds held in
 * M5_5Activity.timeSerie. A CountDownTimer ticks every 100 ms, updates the seconds text and the
 * progress bar, and records timeRemaining. The pause button, info panel, arrows and onPause only
 * set isPaused or isCanceled, so the running timer cancels itself on its next tick. The continue
 * button builds a fresh timer from timeRemaining. When the count ends, a whistle and a spoken cue
 * play if the preferences allow, and P11 replaces this fragment; the arrows swap in P10 or P11.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P11;

public class M10 extends Fragment {
    /**
     * Filled in onCreateView from M5_5Activity's fields numbered 10, with ejercicioNext taken from
     * ejercicio11; the two names are spoken when the page is left.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Both flags are read only inside onTick. Setting either one does not stop a timer at once:
     * the timer cancels itself on its next tick, up to 100 ms later. Only the continue button
     * resets them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue button restarts from this
     * value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_5Activity.ejercicio10;
        desc = M5_5Activity.desc10;
        gif = M5_5Activity.gif10;
        video = M5_5Activity.video10;
        ejercicioNext = M5_5Activity.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Fixed copies captured by the info listener, which passes them as Intent extras to
        // DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView tools = view.findViewById(R.id.ejer10);
        tools.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tools.getLayoutParams();  // Obtiene el LayoutParams actual
        layoutParams.height = 100;  // Cambia el alto a 100 píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Lets the running countdown cancel itself while the detail screen is open;
                // nothing restarts it on return except the continue button.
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

        // timeSerie holds the page length in whole seconds; a non-numeric value makes parseInt
        // throw NumberFormatException before the view is returned.
        duration = Integer.parseInt(M5_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;  // Despausar
                isCanceled = false;
                // Resumes from the last recorded tick rather than from the full length; paused at
                // 12400 ms, the new timer runs 12400 ms.
                final long totalDuration = timeRemaining;

                // A new timer is built on every press, because a timer that cancelled itself is
                // not restarted.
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

                // "voz" defaults to true, so the spoken cue plays unless the setting was turned
                // off.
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
                // isCanceled is set together with isPaused, so the timer stops itself while this
                // fragment is being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this page's own name, then swaps in P10;
                    // the right arrow and the end of the count speak the next name instead.
                    ttsManager.initQueue(s + ejercicio);
                }
                // Navegar a la página anterior
                loadFragment(new P10());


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
                // Navegar a la página siguiente
                loadFragment(new P11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value falls toward zero.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before onCreateView returns, so every click listener above finds it set, since
        // they read it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of 30 gives 30000 ms.
        final long totalDuration = duration * 1000;
        // Started only after progressBar and textView are assigned, because onTick writes to both.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Whole seconds left, truncated: 14999 ms shows "14".
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // millisUntilFinished / (duration * 10) is the percent of time left: with duration
                // 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. duration
                // must be above zero, because it forms the divisor.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;  // Guardar el tiempo restante en cada tick
            }

            @Override
            public void onFinish() {
                // Reached only when a timer runs to its end without cancelling itself.
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The GIF animates only while the fragment is started; onStop halts it again.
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
        // No onResume restarts the count, so after coming back it stays stopped until continue is
        // pressed.
        isPaused = true;  // Pausar el temporizador cuando el fragment pierde el foco
    }

    private void onCountdownFinish() {
        // Clears the bar, because the last tick may have left it above zero.
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless it was turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String s= getResources().getString(R.string.pausa);
            ttsManager.initQueue(s+ ejercicioNext);
        }

        // The same target as the right arrow, so finishing and skipping forward both lead to P11.
        loadFragment(new P11());
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. The fragment must be
     * attached, because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
