/*
 * Runs the timed rest screen shown before the third exercise of this HIIT routine, taking that
 * exercise's name, description, GIF and video link from static fields of Hiit02Act. onCreateView
 * builds the view and starts a countdown of Hiit02Act.timePause seconds. Each tick of that
 * countdown updates a seconds label and a progress bar. The timer and the buttons share the
 * isPaused, isCanceled and timeRemaining fields: a button or onPause that sets a flag makes the
 * running timer cancel itself on its next tick, and the resume button starts a new timer from the
 * stored remaining time. Reaching zero or pressing next replaces this fragment with M3; pressing
 * back replaces it with M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed once in onCreateView; both tick handlers also divide by it to
     * scale the progress bar.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, back and next buttons and by onPause, and cleared only by the resume
     * button; a tick that finds it true cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only when back or next leaves this screen, so the running
     * countdown stops before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while not paused; the resume button starts
     * its timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the name spoken when going back to M2; the other four describe the
     * exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name= Hiit02Act.ejercicio02;
        ejercicioName = Hiit02Act.ejercicio03;
        ejercicioDesc = Hiit02Act.desc03;
        ejercicioGif = Hiit02Act.gif03;
        ejercicioVideo = Hiit02Act.video03;

        TextView text =  v.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = v.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the third exercise marker with a red tint and sets its layout height to 100
        // pixels.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);

        // Local copies for the click listener below, which passes them to DetailActCls under the
        // keys titulo, desc, gif and video.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               gifImageView.stopAnimation();
               isPaused = true;
               Intent intent = new Intent(getContext(), DetailActCls.class);
               intent.putExtra("titulo", title);
               intent.putExtra("desc", desc);
               intent.putExtra("gif", gif);
               intent.putExtra("video", video);
               startActivity(intent);
           }
       });

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer string.
        duration = Integer.parseInt(Hiit02Act.timePause);


        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starting length of the first countdown in milliseconds; for example, a 20 second rest
        // gives 20000.
        long milis = duration*1000;

        ImageView ima_p = v.findViewById(R.id.pausa);
        ima_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop Gif
                gifImageView.stopAnimation();
                // The countdown sees this flag on its next tick and cancels itself, while
                // timeRemaining keeps the last value for the resume button.
                isPaused = true;
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags stop the running countdown before this screen is replaced, so a later
                // tick does not keep updating it.
                isCanceled = true;
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M2());
            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M3());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer instead of reviving the cancelled one, counting down from
                // timeRemaining. Its finish only loads M3, without the whistle and speech that the
                // first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto a 100-to-0 scale. With duration 20, a tick at
                            // 12400 ms left shows 12 on the label and sets 12400 / 200 = 62 on the
                            // bar.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is created, running over the full rest
        // length.
        new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how pause, back, next and onPause stop this
                    // timer, because none of them hold a reference to it.
                    cancel();
                }
            }

            public void onFinish() {
                // Reproducir silbato y voz
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and the spoken name of the next exercise each depend on their
                    // own preference, and both default to true.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // Empties the bar before moving on, since the last tick may leave a small nonzero
                // value.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until the resume button
        // is pressed.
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
        // Leaving the screen stops the countdown on its next tick, in the same way the pause
        // button does.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the content_main container with the given fragment. It is called by
     * back, next and both timers' finish. Because it uses getActivity(), the fragment must still
     * be attached to an activity when it runs.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
