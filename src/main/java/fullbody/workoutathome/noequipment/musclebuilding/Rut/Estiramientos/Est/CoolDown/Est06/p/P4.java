/*
 * Runs a timed pause screen before a cool-down exercise, using the slot-04 name, description, GIF
 * and video from CoolEnt06. It counts down CoolEnt06.timePause seconds and then replaces itself
 * with M4. Both countdown timers and the button handlers share the isPaused, isCanceled and
 * timeRemaining fields. Pausing sets a flag, and the running timer then cancels itself on its next
 * tick. Continuing starts a fresh timer from the last remaining time. The left and right buttons
 * jump straight to M3 or M4, and each announces the name of the exercise it leads to.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.w.M4;

public class P4 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of both timers reads these two flags, and if either is true the tick calls
     * cancel() instead of updating the display. Setting them is the only way the handlers stop a
     * countdown that is already running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by an unpaused tick, and the continuar button
     * restarts from this value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name,ejercicioGif,ejercicioVideo,ejercicioDesc,ejercicioName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View   view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name comes from slot 03, so the left button can announce the exercise it goes
        // back to. The other four values describe slot 04.
        ejercicio0Name = CoolEnt06.ejercicio03;
        ejercicioName = CoolEnt06.ejercicio04;
        ejercicioDesc = CoolEnt06.desc04;
        ejercicioGif = CoolEnt06.gif04;
        ejercicioVideo = CoolEnt06.video04;



        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejercicioImage = view.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImage.getLayoutParams().height = 100;


        // These locals are copied so the anonymous listener can capture them as effectively final
        // values.
        String title2 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown before the detail screen opens. On
                // return, onStart only restarts the GIF, and the timer stays stopped until
                // continuar is pressed.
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
        // timePause is stored as text and parsed to whole seconds. A non-numeric value throws
        // NumberFormatException while the view is being created.
        duration = Integer.parseInt(CoolEnt06.timePause);

        progressBar = view.findViewById( R.id.progressBar);
        // The bar is turned 180 degrees, so as progress falls it empties from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30 * 1000 = 30000 ms.
        long durationInMillis = duration * 1000 ;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true when it has never been set.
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
                // Both flags are raised so the running countdown cancels itself at its next tick.
                // Without them it would go on to its own onFinish and load M4 as well.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )) {
                    String descanso =  ejercicio0Name;
                    ttsManager.initQueue(descanso);
                }
                loadFragment(new M3());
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
                loadFragment(new M4());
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

                // A new timer is built from timeRemaining because the old one has already
                // cancelled itself. If continuar is pressed before any tick has run, timeRemaining
                // is still 0.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the full duration left, using integer
                            // division. With duration 30, 30000 / 300 = 100 at the start and 15000
                            // / 300 = 50 halfway through.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle, makes no
                        // announcement and does not reset the bar before moving to M4.
                        loadFragment(new M4());
                    }
                };
                countDownTimer.start();

            }
        });

        // The main countdown starts as soon as the view is created, and uses a 100 ms interval.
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
                // The "pito" preference also defaults to true, so the whistle plays unless it has
                // been turned off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true )) {
                    String descanso =  ejercicioName;
                    ttsManager.initQueue(descanso);
                }
                // The bar is cleared explicitly because the last tick can leave a small non-zero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M4());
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
        // Leaving the foreground pauses the countdown as well as the GIF.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        // The new fragment replaces whatever is in R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
