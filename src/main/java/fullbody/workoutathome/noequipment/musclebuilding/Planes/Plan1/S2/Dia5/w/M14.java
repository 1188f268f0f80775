/*
 * Runs the timed screen for the fourteenth exercise. Its title, description, GIF and video come
 * from Dia05ActTime, and ejercicioNext is the fifteenth exercise. A countdown of timeSerie seconds
 * ticks every 100 ms, drives a seconds label and a mirrored progress bar, and saves the remaining
 * milliseconds in timeRemaining. Pause, info and onPause set flags that the next tick obeys by
 * cancelling. continuar starts a fresh countdown from timeRemaining. The left button, the right
 * button and the end of the countdown replace this fragment in content_main with a P14 or P15
 * fragment, speaking prompts when "voz" is enabled.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    /**
     * Seconds per set. It sets the first countdown length and scales progress.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * These flags are the only way to stop a countdown. onTick checks them and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written by every live tick so a resumed countdown continues from the right point.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, ejercicioNext,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static values read once per view creation. ejercicioNext feeds the
        // right-button and finish announcements.
        ejercicio = Dia05ActTime.ejercicio14;
        desc = Dia05ActTime.desc14;
        gif = Dia05ActTime.gif14;
        video = Dia05ActTime.video14;
        ejercicioNext = Dia05ActTime.ejercicio15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ima = (ImageView) view.findViewById(R.id.ejer14);
        ima.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels directly on the params, before layout.
        ima.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown also stops while the detail activity is open. On return, onStart
                // only resumes the GIF.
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

        // "voz" gates the text-to-speech prompts and "pito" gates the whistle. Both count as true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new countdown's first tick from cancelling
                // it.
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining; // use the remaining time from the pause
                // The previous countdown is dead after cancelling itself. This one runs only the
                // saved remainder, for example 8300 ms after pausing at 8.3 s.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100 and 9000
                            // ms gives 20. Integer division drops the fraction.
                            int progress = (int) (millisUntilFinished / (M14.this.duration * 10));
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
                    // Safe from null because ttsManager is assigned later in onCreateView, before
                    // the user can click.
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
                // The timer notices this flag on its next tick. timeRemaining holds the last live
                // value.
                isPaused = true;

            }
        });

        ImageView exerciseLeft = (ImageView) view.findViewById(R.id.left);
        exerciseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well so the countdown stops on its next tick instead of
                // continuing behind the new fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // Announces the pausa string immediately followed by this exercise's name.
                    ttsManager.initQueue(text + ej);
                }
                // Left shows P14, while right and the finish path show P15.
                P14 pause14 = new P14();
                loadFragment(pause14);
            }
        });

        ImageView exerciseRight = (ImageView) view.findViewById(R.id.right);
        exerciseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;
                    ttsManager.initQueue(text + ej);
                }
                P15 pause15 = new P15();
                loadFragment(pause15);


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Mirroring the bar makes its fill shrink from the far side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // timeSerie "45" yields 45000 ms here.
        long millis = this.duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division means 44950 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M14.this.duration * 10));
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
        // It starts only once textView and progressBar exist, since onTick writes to both.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This resumes the GIF only. The countdown resumes through continuar.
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
        // Backgrounding halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Reached from either countdown's onFinish. It empties the bar, optionally whistles and speaks
     * the pausa string plus ejercicioNext, then swaps in a P15 fragment.
     */
    private void onCountdownFinish() {

        progressBar.setProgress( 0 );
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;
            ttsManager.initQueue(text + ej);
        }
        P15 pause15 = new P15();
        loadFragment( pause15 );
    }

    /**
     * The transaction replaces content_main without adding to the back stack. commit schedules it
     * instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment actual con el nuevo fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
