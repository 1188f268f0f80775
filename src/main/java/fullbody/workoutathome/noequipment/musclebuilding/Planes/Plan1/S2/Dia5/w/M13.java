/*
 * Runs one timed exercise screen. onCreateView reads the thirteenth exercise's title, description,
 * GIF and video from static fields of Dia05ActTime, shows them, and starts a countdown of
 * timeSerie seconds that ticks every 100 ms. Each tick updates a seconds label and a rotated
 * progress bar. The countdown stops itself on its next tick once a button or onPause sets isPaused
 * or isCanceled, and continuar builds a new one from timeRemaining. Finishing, or pressing left or
 * right, replaces this fragment in content_main with a P13 or P14 fragment, with optional voice
 * prompts and a whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    /**
     * Set length in seconds, parsed from timeSerie. It sizes the first countdown and is the base
     * of the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Only onTick reads isPaused and isCanceled. Setting either one makes the running countdown
     * cancel itself on its next tick, up to about 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. continuar restarts from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, ejercicioNext,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are read from static fields at view creation. ejercicioNext is the name that the
        // right button and the finish path announce.
        ejercicio = Dia05ActTime.ejercicio13;
        desc = Dia05ActTime.desc13;
        gif = Dia05ActTime.gif13;
        video = Dia05ActTime.video13;
        ejercicioNext = Dia05ActTime.ejercicio14;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // The info listener captures these locals, so the detail screen gets the values as they
        // were at creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ima = (ImageView) view.findViewById(R.id.ejer13);
        ima.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before the view is attached.
        ima.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details halts both the GIF and the countdown. onStart restarts the GIF
                // on return, but the countdown stays stopped until continuar is pressed.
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

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown exists, so its first tick is not
                // cancelled.
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining; // use the remaining time from the pause
                // The old countdown has already cancelled itself, so a new one is built for just
                // the saved remainder, for example 12400 ms.
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percentage of the full set. With duration 30 the divisor
                            // is 300, so 30000 ms gives 100, 15000 ms gives 50 and 29950 ms gives
                            // 99 after integer division.
                            int progress = (int) (millisUntilFinished / (M13.this.duration * 10));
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
                    // ttsManager is assigned later in onCreateView, before any click can arrive.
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
                // Only the flag is set here. The countdown stops on its next tick, and
                // timeRemaining keeps the last value.
                isPaused = true;

            }
        });

        ImageView exerciseLeft = (ImageView) view.findViewById(R.id.left);
        exerciseLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown cancels on its next tick instead of running
                // on after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    // The prompt is the pausa string joined directly to the current exercise name.
                    ttsManager.initQueue(text + ej);
                }
                P13 pause13 = new P13();
                loadFragment(pause13);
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
                P14 pause14 = new P14();
                loadFragment(pause14);


            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so the fill recedes from the opposite side as
        // progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "30" gives 30000 ms.
        long millis = this.duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M13.this.duration * 10));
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
        // It starts last, after textView and progressBar are assigned, because onTick uses both.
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
        // The countdown stops on its next tick. Only continuar resumes it.
        isPaused = true;
    }

    /**
     * Called from both countdowns' onFinish. It zeroes the bar, plays the whistle if "pito" is on,
     * announces ejercicioNext if "voz" is on, then shows a P14 fragment.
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
        P14 pause14 = new P14();
        loadFragment( pause14 );
    }

    /**
     * Replaces content_main through the activity's support FragmentManager. The commit is queued,
     * and no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment actual con el nuevo fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
