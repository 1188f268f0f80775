/*
 * Runs one timed step of a stretching sequence: it shows the seventh exercise's title and GIF,
 * taken from the static fields of Dia01, counts down Dia01.timeSerie seconds on a text label and
 * progress bar, and then replaces itself with a new P8. The pause, continue, back, forward and
 * info controls all steer that countdown through the shared isPaused, isCanceled and timeRemaining
 * fields. A tick that finds either flag set cancels its own timer, and continue starts a fresh
 * timer from the last saved remaining time. Spoken cues through TTSManager and a whistle through
 * SoundPool play only when the "voz" and "pito" preferences are on, and both default to true when
 * unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P8;

public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * These are copied from the Dia01 fields numbered 07, and ejercicioNext from 08; ejercicioNext
     * is the name announced when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Every tick reads isPaused and isCanceled, and timeRemaining holds the milliseconds left at
     * the last tick that ran, so that continue can pick up from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio07;desc = Dia01.desc07;gif = Dia01.gif07;video = Dia01.video07;
        ejercicioNext = Dia01.ejercicio08;

        TextView tt=(TextView) view.findViewById(R.id.titulo);
        tt.setText(ejercicio);

        gifImageView=(GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are final locals so the anonymous info listener can capture them; this desc
        // shadows the field of the same name.
        final String titulo = ejercicio, desc = Dia01.desc07, gif0= Dia01.gif07, video0 = Dia01.video07;

        ImageView ejer1= (ImageView)view.findViewById(R.id.ejer7);
        // Only the ejer7 view is changed here: it gets the ic_tool_8 drawable and a layout height
        // of 100 pixels.
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick, so time does not run
                // while the detail screen is open, and it stays stopped until continue is pressed.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif0);
                i.putExtra("video", video0);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the step length in seconds held as text; it is parsed once and used both
        // for the timer length and for the progress scaling.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView comeback = view.findViewById(R.id.continuar);
        comeback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue needs a new timer because the earlier one cancelled itself when it saw
                // a flag; the new one starts from the milliseconds saved by the last running tick.
                final long finalTimeRemaining = timeRemaining;
                new CountDownTimer(finalTimeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This uses the same percent scaling as the first timer, so the bar
                            // carries on from where it stopped.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A click on pause, back or forward only flips a flag, so the timer
                            // learns of it here and stops itself, and timeRemaining keeps its last
                            // value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The sn_weiter cue is spoken after the new timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voicetxt);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voicetxt);
                }
                isPaused = true;
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced so this screen's timer stops
                // itself at its next tick rather than running on after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.pausa);
                    String voicetxt1 = ejercicio;
                    // The cue joins the pausa string and the current exercise name with no
                    // separator added between them.
                    ttsManager.initQueue(voicetxt + voicetxt1);
                }

                // Back loads a new P7.
                loadFragment(new P7());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voicetxt = getResources().getString(R.string.pausa);
                    String voicetxt1 = ejercicioNext;
                    ttsManager.initQueue(voicetxt + voicetxt1);
                }

                // Forward loads the same kind of fragment, P8, that the end of the countdown
                // loads.
                loadFragment(new P8());
            }
        });

        // progressBar and textView must be assigned before the first timer starts below, since
        // every tick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so it is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // It is created after the listeners are attached, but still before any click or timer
        // callback can run and use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This converts seconds to milliseconds, so 30 becomes 30000; ticks are requested every
        // 100 ms.
        long duracion = duration * 1000; // duration is in seconds

        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the percent of time left: with duration 30, 30000 ms gives 100,
                    // 15000 ms gives 50, and anything under 300 ms gives 0.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // This restarts the GIF but leaves isPaused as it is, so a countdown stopped by onPause
        // stays stopped until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared because the last tick may have left it above 0.
        progressBar.setProgress(0);

        // The whistle plays only when the "pito" preference is on.
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}

        if(sharedPref.getBoolean("voz", true)){
            String voicetxt = getResources().getString(R.string.pausa);
            String voicetxt1 = ejercicioNext;
            // This announces the pausa string followed by the next exercise name, the same cue the
            // forward button gives.
            ttsManager.initQueue(voicetxt + voicetxt1);
        }

        // A finished step always moves on to a new P8.
        loadFragment(new P8());
    }

    /**
     * This swaps the fragment in the host activity's content_main container; getActivity() must be
     * non-null, so it only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
