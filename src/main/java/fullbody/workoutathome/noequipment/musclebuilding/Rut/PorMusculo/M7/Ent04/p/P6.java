/*
 * Runs the rest countdown shown before the sixth exercise of this routine, reading that exercise's
 * name, description, GIF and video, plus the rest length, from static fields of M7_4Activity.
 * onCreateView builds the screen and starts a CountDownTimer that ticks every 100 ms. On every
 * tick it checks the shared isPaused and isCanceled flags, so setting either one ends that timer,
 * and "continuar" starts a new timer from timeRemaining. When the time runs out, or the right
 * arrow is tapped, the fragment is replaced by M6, while the left arrow goes back to M5. Spoken
 * prompts and the whistle follow the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M6;

public class P6 extends Fragment {
    /**
     * Created in onCreateView, so every listener and timer below relies on the view having been
     * built first.
     */
    private  TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio05), used only for the left
     * arrow's voice prompt. The other fields describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences  sharedPref;
    /**
     * Shared by every timer this fragment starts: a tick that sees either flag set cancels its
     * timer, and only the continuar button clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Rest length in seconds. It sets both the total countdown and the progress divisor.
     */
    private int  duration;
    /**
     * The millisUntilFinished of the last tick that passed the flag check. A resume restarts from
     * here, so it can lag the real pause moment by up to one 100 ms tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M7_4Activity.ejercicio05;
        ejercicioName = M7_4Activity.ejercicio06;
        ejercicioDesc = M7_4Activity.desc06;
        ejercicioGif = M7_4Activity.gif06;
        ejercicioVideo = M7_4Activity.video06;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the source named by gif06. Playback is then started and stopped
        // through the GifImageView calls in the lifecycle methods and listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // In this fragment only the ejer6 marker is tinted red and given a height of 100 (layout
        // params heights are in pixels). P7 does the same for ejer7.
        ImageView eje = rootView.findViewById(R.id.ejer6);
        eje.setImageResource(R.drawable.ic_ejercicios); // color rojo
        eje.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        eje.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values, so the detail screen receives
        // them as they were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layinfo = rootView.findViewById(R.id.info);
        layinfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the rest. onStart does not clear isPaused, so
                // after returning the countdown stays stopped until continuar is tapped.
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
        // parseInt throws NumberFormatException unless timePause is a plain integer. The value
        // must also be non-zero, because duration*10 is a divisor in onTick.
        duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as the remaining time
        // shrinks.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total rest in milliseconds, for example timePause "30" gives 30,000.
        long millisecondsInTheFuture = duration * 1000 ;

        ImageView pauseon = rootView.findViewById(R.id.pausa);
        pauseon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this at its next tick and cancels itself, leaving
                // timeRemaining at the last value it stored.
                isPaused = true;

                // "voz" reads as true when it was never saved, so prompts are spoken unless the
                // user turned them off.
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
                // Both flags send the running timer into its cancel branch on its next tick,
                // before this fragment is swapped out.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // Announces the previous exercise (ejercicio05) before going back to M5.
                    String titleN = ejercicio0Name;
                    ttsManager.initQueue(titleN);
                }

                loadFragment(new M5());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz" , true)) {
                    // Skipping forward announces the upcoming exercise and goes straight to M6
                    // without waiting for the rest to end.
                    String titleN = ejercicioName;
                    ttsManager.initQueue(titleN);
                }

                loadFragment(new M6());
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

                // Clearing both flags lets the new timer's ticks pass the check again. The old
                // timer already took its cancel branch when a flag was set.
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
                            // Works out the share of the rest still left as a percentage. For
                            // duration 30 the divisor is 300, so 15,000 ms left gives 50.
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
                        // A resumed run only loads M6. It plays no whistle, speaks no name and
                        // does not reset the bar the way the first run's onFinish does.
                        loadFragment(new M6());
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
                // "pito" also reads as true when unset, so the whistle plays by default when the
                // rest ends.
                if (sharedPref.getBoolean("pito" , true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz" , true)) {
                    String titleN = ejercicioName;
                    ttsManager.initQueue(titleN);
                }

                // The last tick can leave a small value on the bar, so it is cleared before
                // switching to M6.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDown.start();
        return rootView;
    }

    // Start the animation when the fragment is started
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays as the flags left it.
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
        // Marking the fragment paused stops the countdown at its next tick once the screen leaves
        // the foreground. The user resumes it with continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() must return the host, so this only works while the fragment is attached.
        // commit schedules the replacement rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
