/*
 * Runs the rest countdown shown before the third exercise of this day, reading that exercise's
 * name, description, GIF and video from static fields of Dia02ActTime, plus the second exercise's
 * name for going back. onCreateView builds the views, wires the buttons and starts a countdown of
 * timePause seconds that ticks every 100 ms. Pause, the info panel, the arrows and onPause only
 * set the shared isPaused and isCanceled flags, and each running timer checks them on every tick
 * and cancels itself. Play starts a new timer from timeRemaining. Finishing or pressing next loads
 * M3, and pressing back loads M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the second exercise, spoken when going back; the other fields describe the
     * third exercise previewed during this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers, onPause and the timer callbacks; a timer stops itself as soon
     * as it sees either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * The remaining time recorded by the last active tick; Play resumes from here, and it is still
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation; later changes to the static fields do not reach this
        // screen.
        ejercicio0Name = Dia02ActTime.ejercicio02;
        ejercicioName = Dia02ActTime.ejercicio03;
        ejercicioDesc = Dia02ActTime.desc03;
        ejercicioGif = Dia02ActTime.gif03;
        ejercicioVideo = Dia02ActTime.video03;

        TextView tt = root.findViewById(R.id.titulo);
        tt.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = root.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        // Tints the third exercise marker red and sets its height to 100 raw pixels to show which
        // exercise is coming.
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Locals captured by the info click listener and passed on as extras.
        String titulo = ejercicioName;
        String Desc = ejercicioDesc;
        String Gif = ejercicioGif;
        String Video = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops before the detail activity opens, and it is not resumed
                // automatically on return.
                isPaused = true;
                Intent go = new Intent(getContext(), DetailActCls.class);
                go.putExtra("titulo", titulo);
                go.putExtra("desc", Desc);
                go.putExtra("gif", Gif);
                go.putExtra("video", Video);
                startActivity(go);
            }
        });

        TextView textView2 = root.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as a positive integer; a non-number throws here, and zero would
        // make the per-tick division fail.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar so its fill runs the other way as the value
        // drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Initializing text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total duration in milliseconds
        long totalDuration = duration * 1000;

        //item pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        //item izquierda
        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick and
                // stops touching this fragment's views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciobtn = ejercicio0Name;
                    ttsManager.initQueue(ejerciciobtn);
                }
                // Back goes to M2, the previous exercise, after announcing its name.
                loadFragment(new M2());
            }
        });

        //item derecha
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerciciobtn = ejercicioName;
                    ttsManager.initQueue(ejerciciobtn);
                }
                // Skipping ahead announces and loads the third exercise.
                loadFragment(new M3());

            }
        });

        //item play
        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer continues from the saved remaining time, e.g. 12300 ms if the
                // pause came with 12.3 s left.
                new CountDownTimer(timeRemaining, 100L) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the time left into a 0–100 value, e.g. duration 30 and 9000 ms
                            // left gives 9000 / 300 = 30.
                            int pos = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(pos);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The timer stops itself here; pause and navigation work only through
                            // this check.
                            this.cancel();
                        }

                    }

                    // The resumed countdown finishes by loading M3 directly, with no whistle or
                    // announcement.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            } //cierre onclick play
        });

        // Starts the full rest countdown at once, e.g. timePause "30" runs 30000 ms.
        new CountDownTimer(totalDuration, 100L) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int pos = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(pos);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }

            }

            public void onFinish() {
                // The "pito" preference defaults to true, so the whistle plays unless it is
                // disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicionom = ejercicioName;
                    ttsManager.initQueue(ejercicionom);
                }
                // Empties the bar before the third exercise takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return root;
    }


    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF animation is restarted here; the countdown waits for Play.
        gifImageView.startAnimation();
    }


    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Marks the countdown paused so the active timer cancels on its next tick and
        // timeRemaining keeps the point it reached.
        isPaused = true;
    }

    //loadfragment
    public void loadFragment(Fragment fragment) {
            // Replaces the content_main container in the host activity; getActivity() requires the
            // fragment to still be attached.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, fragment);
            transaction.commit();

    }
}
