/*
 * Runs the timed screen for the fifteenth and final exercise of this day. It takes its title,
 * description, GIF and video from Dia05ActTime and counts down timeSerie seconds in 100 ms ticks
 * on a label and a mirrored progress bar. Buttons and onPause set isPaused or isCanceled, which
 * the next tick obeys by cancelling, and continuar restarts from timeRemaining. The right button
 * is hidden. Left shows a P15 fragment, and the end of the countdown shows the end text, plays an
 * optional whistle and spoken end prompt, and moves to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M15 extends Fragment {

    /**
     * Seconds per set, used for the countdown length and the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A running countdown checks these flags each tick and cancels itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last live tick's remaining milliseconds, which continuar resumes from.
     */
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext field because no exercise follows.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05ActTime.ejercicio15;
        desc = Dia05ActTime.desc15;
        gif = Dia05ActTime.gif15;
        video = Dia05ActTime.video15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these as they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ima = (ImageView) view.findViewById(R.id.ejer15);
        ima.setImageResource(R.drawable.ic_tool_8);
        ima.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details stops the countdown on its next tick. Only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra( "titulo", titu );
                detalle.putExtra( "desc", des );
                detalle.putExtra( "gif", g );
                detalle.putExtra( "video", v );
                startActivity(detalle);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are reset before the new countdown is built, so it is not cancelled
                // on its first tick.
                isCanceled = false;
                long remaining = timeRemaining; // use the remaining time from the pause
                // It counts only the saved remainder, for example 20500 ms.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100 and 5000
                            // ms gives 25.
                            int progress = (int) (millisUntilFinished / (M15.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set further down in onCreateView, before clicks can occur.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView exerciseLeft = (ImageView) view.findViewById(R.id.left);
        exerciseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown does not keep running after this fragment is
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(text + ej);
                }
                P15 pause15 = new P15();
                loadFragment(pause15);
            }
        });

        ImageView exerciseRight = (ImageView) view.findViewById(R.id.right);
        // GONE hides the right button and removes its space, because the final exercise has no
        // following exercise to skip to.
        exerciseRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timeSerie "20" gives 20000 ms.
        long millis = this.duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M15.this.duration * 10));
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
        };
        // It starts after textView and progressBar are assigned, because onTick uses them.
        countDownTimer.start();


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
        // The countdown halts on its next tick until continuar is pressed.
        isPaused = true;
    }

    /**
     * Unlike the earlier exercises, this shows the end string, stops the GIF and announces end
     * instead of a next exercise before moving to MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress( 0 );
        textView.setText( R.string.end );
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        MFinal fFinal = new MFinal();
        loadFragment( fFinal );
    }

    /**
     * Swaps content_main through the activity's support FragmentManager with no back stack entry.
     * The commit runs later.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment actual con el nuevo fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
