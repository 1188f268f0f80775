/*
 * Shows the timed pause before the slot-05 cool-down exercise from CoolEnt06, then hands off to M5
 * once CoolEnt06.timePause seconds have passed. The buttons and both timers coordinate through
 * three fields. isPaused and isCanceled make a running timer cancel itself at its next tick, and
 * timeRemaining lets continuar start a fresh timer where the last one stopped. The left button
 * goes to M4 and announces the slot-04 name. The right button and every finish go to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Both timers check these flags on every tick. A true value in either makes the tick call
     * cancel() instead of updating the text and bar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks, so it holds the time left when the countdown last stopped.
     * Before the first tick it is still 0.
     */
    private long timeRemaining = 0;
    String ejercicio0Name,ejercicioGif,ejercicioVideo,ejercicioDesc,ejercicioName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View   view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the slot-04 name, which the left button announces on its way back to
        // M4. The rest describe slot 05.
        ejercicio0Name = CoolEnt06.ejercicio04;
        ejercicioName = CoolEnt06.ejercicio05;
        ejercicioDesc = CoolEnt06.desc05;
        ejercicioGif = CoolEnt06.gif05;
        ejercicioVideo = CoolEnt06.video05;



        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejercicioImage = view.findViewById(R.id.ejer5);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;

        // These local copies are what the listener below captures.
        String title2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the GIF and, through isPaused, the countdown.
                // Only continuar starts the countdown again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is parsed from text into whole seconds. Text that is not a number
        // throws during onCreateView.
        duration = Integer.parseInt(CoolEnt06.timePause);


        progressBar = view.findViewById( R.id.progressBar);
        // The bar is flipped 180 degrees so that it drains from the other end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 20 becomes 20000 ms.
        long durationInMillis = duration * 1000 ;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // When "voz" is absent from preferences it counts as true, so announcements are on
                // by default.
                if (sharedPref.getBoolean("voz", true )) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the live timer cancel on its next tick, so its onFinish
                // never loads M5 after M4 has already been shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String descanso =  ejercicio0Name;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String descanso =  ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true )) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer is needed because the earlier one cancelled itself. It starts from
                // timeRemaining, which is 0 if no tick has run yet.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millisUntilFinished / (duration * 10) is the percentage left,
                            // truncated. With duration 20, 20000 / 200 = 100 at the start and 5000
                            // / 200 = 25 with five seconds left.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // This restarted timer moves on to M5 silently. It has no whistle, no
                        // voice and no bar reset, unlike the first timer.
                        loadFragment(new M5());
                    }
                };
                countDownTimer.start();

            }
        });

        // This first countdown begins immediately when the view is built, using 100 ms steps.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on the "pito" preference, which is on when unset.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true )) {
                    String descanso =  ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                // The bar is forced to zero in case the last tick stopped above it.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };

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
        // Pausing the fragment also stops the countdown. Because onStart restarts only the GIF,
        // the timer waits for continuar.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment, since getActivity() is dereferenced directly. It swaps
        // the given fragment into R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
