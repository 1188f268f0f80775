/*
 * Runs the seventh timed exercise of the sequence, using the name, description, animation and
 * video held in static fields of Dia03ActTime. A countdown of the series time updates a label and
 * a reversed progress bar every 100 ms. At zero it whistles, announces the next exercise and
 * replaces itself with P8. Buttons and onPause stop a running timer by setting isPaused or
 * isCanceled, which the timer checks on its next tick. timeRemaining lets continue resume from the
 * last tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Spoken by the right arrow and by the finish handler, both of which lead to P8.
     */
    String ejercicioNext;

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds. The timers use it times 1000 as milliseconds and times 10 as
     * the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both arrows. It is only checked on a timer's next tick, so
     * the stop happens then rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last uncancelled tick. Continue uses it as the new timer's length,
     * and it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia03ActTime.ejercicio07;
        desc = Dia03ActTime.desc07;
        gif = Dia03ActTime.gif07;
        video = Dia03ActTime.video07;
        ejercicioNext = Dia03ActTime.ejercicio08;


        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView tool = (ImageView) vista.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = 100;


        LinearLayout info = (LinearLayout) vista.findViewById(R.id.info);

        // Opening the details pauses the countdown, and returning does not resume it; the user has
        // to press continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);
            }
        });

        // voz gates the spoken prompts and pito the whistle; both are treated as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the view would not be created.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);


        ImageView continuar = (ImageView)  vista.findViewById(R.id.continuar);
        // Builds a new timer of timeRemaining milliseconds with the same tick and finish handling.
        // The flags are cleared first so the new timer is not cancelled on its first tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 5000 ms left gives 25 and
                            // 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // ttsManager is assigned further down in onCreateView, but clicks only arrive
                // after the view is returned, so it is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(out);
                }
            }
        });


        ImageView pauza = (ImageView)  vista.findViewById(R.id.pausa);
        pauza.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(out);
                }

                // The running timer only stops when its next tick sees this flag.
                isPaused = true;
            }
        });



        ImageView ant = vista.findViewById(R.id.left);
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the running timer cancels itself
                // instead of later reaching onFinish and loading P8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The prompt joins the pausa string and the current exercise name with no
                    // separator.
                    ttsManager.initQueue(out+ej);
                }
                loadFragment(new P7());}


        });

        ImageView sig = vista.findViewById(R.id.right);
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String out = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(out+ej);
                }
                loadFragment(new P8());}
        });




        progressBar = vista.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = vista.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run covers the whole series. With duration 20 it starts at 20000 ms, and 19900
        // ms left shows as 19 because the division truncates.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish () {
                onCountdownFinish();
            }
        }.

                start();


        return vista;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a timer stopped by onPause stays stopped until
        // continue is pressed.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches the end. It empties the bar, optionally whistles and
     * announces the next exercise, then moves to P8.
     */
    private void onCountdownFinish () {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String out = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(out+ej);
        }
        loadFragment(new P8());}



    /**
     * Replaces the content of content_main in the host activity; the fragment must be attached for
     * getActivity to return it.
     */
    public void loadFragment (Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
