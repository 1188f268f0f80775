/*
 * Runs the rest countdown before the seventh exercise, with the seventh exercise's details and the
 * rest length read from static fields of M7_4Activity. The timer started in onCreateView ticks
 * every 100 ms and checks the shared isPaused and isCanceled flags on each tick. Pausing,
 * skipping, opening details or onPause set a flag, which makes that timer cancel itself, and
 * "continuar" starts a new timer from the saved timeRemaining. Finishing or the right arrow moves
 * on to M7, and the left arrow returns to M6. The "voz" and "pito" preferences decide whether
 * names and cues are spoken and whether the whistle plays.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M7;

public class P7 extends Fragment {
    /**
     * Set up in onCreateView. The click handlers and timer callbacks all assume it already exists.
     */
    private  TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the sixth exercise's name, spoken only when going back. The rest belong to
     * the seventh exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences  sharedPref;
    /**
     * Read by every tick of every timer this fragment starts. Either flag being true ends that
     * timer, and only continuar sets both back to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Seconds of rest from timePause. Used for the starting length and for scaling the progress
     * value.
     */
    private int  duration;
    /**
     * Updated only by ticks that pass the flag check, so it keeps the last remaining time shown
     * before a pause.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M7_4Activity.ejercicio06;
        ejercicioName = M7_4Activity.ejercicio07;
        ejercicioDesc = M7_4Activity.desc07;
        ejercicioGif = M7_4Activity.gif07;
        ejercicioVideo = M7_4Activity.video07;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fetches the GIF named by gif07. Later startAnimation and stopAnimation calls
        // toggle its playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Only ejer7 is tinted red and set to a height of 100 pixels here, which singles out the
        // seventh marker in the shared layout.
        ImageView eje = rootView.findViewById(R.id.ejer7);
        eje.setImageResource(R.drawable.ic_ejercicios); // color rojo
        eje.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        eje.getLayoutParams().height = 100;

        // Captured as finals for the listener. The detail screen gets the values from the moment
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layinfo = rootView.findViewById(R.id.info);
        layinfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2) {
                // Going to the details pauses the countdown. Coming back triggers onStart, which
                // restarts only the GIF, so continuar is still needed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",  v);
                startActivity(intent);
            }
        });

        TextView tp = rootView.findViewById(R.id.textPausa);
        tp.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string. A zero value would
        // make the duration*10 divisor in onTick zero.
        duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar shrink from the other side as the rest runs down.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duration converted to milliseconds, for example "45" becomes 45,000.
        long millisecondsInTheFuture = duration * 1000 ;

        ImageView pauseon = rootView.findViewById(R.id.pausa);
        pauseon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing leaves the running timer to cancel itself at the next tick.
                // timeRemaining keeps the value from the last update.
                isPaused = true;

                // Missing "voz" counts as true, so the pause cue is spoken by default.
                if (sharedPref.getBoolean("voz" , true)) {
                    String snOn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snOn);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // With both flags set, the current timer cancels on its next tick instead of
                // updating views of a fragment being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // Speaks the sixth exercise's name, then returns to M6.
                    String titleN = ejercicio0Name;
                    ttsManager.initQueue(titleN);
                }

                loadFragment(new M6());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // Speaks the seventh exercise's name and skips the rest of the countdown by
                    // loading M7 now.
                    String titleN = ejercicioName;
                    ttsManager.initQueue(titleN);
                }

                loadFragment(new M7());
            }
        });
        ImageView continua = rootView.findViewById(R.id.continuar);
        continua.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz" , true)) {
                    String snOn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snOn);
                }

                gifImageView.startAnimation();

                // Resetting the flags is what lets the new timer's ticks update the text and bar.
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador con el tiempo restante
                long millisecondsInTheFuture = timeRemaining;
                // Use milliseconds as unit of time
                new CountDownTimer(millisecondsInTheFuture, 100){

                    public void onTick(long millisUntilFinished){
                        if (!isPaused && !isCanceled){
                            // Mostrar los mils en el gráfico
                            textView.setText(String.valueOf(millisUntilFinished /1000));
                            // Turns the remaining time into a percentage. With duration 45 the
                            // divisor is 450, so 9,000 ms left gives 20.
                            int time =  (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(time);
                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Cancel the countdown timer
                            cancel();
                        }
                    }

                    public void onFinish(){
                        // Unlike the first timer's onFinish, this one skips the whistle, the
                        // spoken name and the bar reset, and only loads M7.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Use milliseconds as unit of time
        CountDownTimer countDown = new CountDownTimer(millisecondsInTheFuture, 100){

            public void onTick(long millisUntilFinished){
                if (!isPaused && !isCanceled){
                    // Mostrar los mils en el gráfico
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    int time =  (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(time);
                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else{
                    // Cancel the countdown timer
                    cancel();
                }
            }

            public void onFinish(){
                // "pito" defaults to true when absent, so the whistle marks the end of the rest
                // unless it is turned off.
                if (sharedPref.getBoolean("pito" , true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz" , true)) {
                    String titleN = ejercicioName;
                    ttsManager.initQueue(titleN);
                }

                // Clears whatever the final tick left on the bar before swapping in M7.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        countDown.start();
        return rootView;
    }

    // Start the animation when the fragment is started
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return. The countdown waits on the flags.
        gifImageView.startAnimation();
    }

    // Stop the animation when the fragment is stopped
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Also stop the animation when the fragment is paused
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The flag halts the countdown at its next tick when the fragment is no longer in front.
        // Nothing clears it except continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Needs an attached fragment for getActivity(). The transaction is committed
        // asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
