/*
 * Runs a timed rest screen before the second exercise of the PainEnt05 routine, taking that
 * exercise's name, description, GIF and video from PainEnt05 and counting down PainEnt05.timePause
 * seconds. A CountDownTimer ticking every 100 ms shows whole seconds and a progress value and
 * saves the time left in timeRemaining. The pause and info buttons, the back and forward buttons
 * and onPause set the shared isPaused or isCanceled flags, and a running timer cancels itself on
 * its next tick when either is set. Continue starts a new timer from timeRemaining. Moving on goes
 * through loadFragment, which shows M2, or M1 for the back button.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.screens.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from PainEnt05.timePause. It is also the base of the
     * progress divisor, so it has to be a positive integer for the tick arithmetic to work.
     */
    private int duration;
    /**
     * Pause, info, the back and forward buttons and onPause all set this flag. A running timer
     * checks it on every tick and cancels itself, so this flag is the only way a stop reaches the
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons. Like isPaused, it stops the timer on its next
     * tick, and continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen, so continue can restart from
     * there. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView. Every spoken cue goes through it, and each cue first checks the voz
     * preference, which defaults to true.
     */
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 01's name is used only for the spoken cue of the back button. Everything else
        // on this screen is about exercise 02.
        ejercicio0Name = PainEnt05.ejercicio01;
        ejercicioName = PainEnt05.ejercicio02;
        ejercicioDesc = PainEnt05.desc02;
        ejercicioGif = PainEnt05.gif02;
        ejercicioVideo = PainEnt05.video02;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer2 icon dark red with SRC_IN, which keeps the drawable's shape and replaces
        // its colour.
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);//preventivo
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // LayoutParams height is in pixels, so this is 100 px. It is set before the view is first
        // laid out.
        ejer2.getLayoutParams().height = 100;

        // Snapshots of the field values taken at view creation. The info listener passes them to
        // DetailActCls under the keys titulo, desc, gif and video.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown. On return,
                // onStart restarts the GIF, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPause = (TextView) view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string. For
        // example, "30" gives duration 30 and millisInFuture 30000.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The progress value falls as time runs out, and the 180-degree rotation makes the bar
        // drain from the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Computed as an int and then widened to long.
        final long millisInFuture = duration * 1000;

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // This only sets the flag. The timer cancels on its next
                                         // tick, and timeRemaining keeps the value from the last
                                         // tick that ran.
                                         gifImageView.stopAnimation();
                                         isPaused = true;
                                         if (sharedPref.getBoolean("voz", true)) {
                                             String text2Speech = getResources().getString(R.string.sn_pause);
                                             ttsManager.initQueue(text2Speech);
                                         }
                                     }
                                 }
        );

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Setting both flags makes the countdown cancel on its
                                        // next tick instead of reaching its own onFinish and
                                        // loading M2.
                                        isPaused = true;
                                        isCanceled = true;
                                        if (sharedPref.getBoolean("voz", true)) {
                                            // Speaks exercise 01's name before returning to M1.
                                            String text2Speech = ejercicio0Name;
                                            ttsManager.initQueue(text2Speech);
                                        }
                                        loadFragment(new M1());
                                    }
                                }
        );

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View v) {
                                         // Skips the rest of the pause: speaks this exercise's
                                         // name and shows M2 straight away.
                                         isPaused = true;
                                         isCanceled = true;
                                         if (sharedPref.getBoolean("voz", true)) {
                                             String text2Speech = ejercicioName;
                                             ttsManager.initQueue(text2Speech);
                                         }
                                         loadFragment(new M2());
                                     }
                                 }
        );

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {

                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String text2Speech = getResources().getString(R.string.sn_weiter);
                                                 ttsManager.initQueue(text2Speech);
                                             }

                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;
                                             // Resumes from the saved remainder. For example, if
                                             // the timer was paused with 12400 ms left, the new
                                             // timer starts at 12400 and the text shows 12 (12400
                                             // / 1000, truncated).
                                             long millis = timeRemaining;
                                             new CountDownTimer(millis, 100) {
                                                 public void onTick(long millisUntilFinished) {
                                                     if (isPaused || isCanceled) {
                                                         cancel();
                                                     } else {
                                                         textView.setText("" + millisUntilFinished / 1000);
                                                         // Progress is the share of the rest still left,
                                                         // scaled to 100 at full length. With duration 30,
                                                         // 15000 ms left gives 15000 / (30 * 10) = 50; long
                                                         // division truncates.
                                                         int progress = (int) (millisUntilFinished / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = millisUntilFinished;
                                                     }
                                                 }

                                                 // Unlike the first timer, this resumed one plays no
                                                 // whistle and speaks nothing before opening M2.
                                                 public void onFinish() {
                                                     loadFragment(new M2());
                                                 }
                                             }.start();
                                         }
                                     }
        );

        // Starts counting as soon as the view is built. It ticks every 100 ms over duration * 1000
        // ms.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and the spoken name each play unless the pito or voz preference is
                // set to false. The bar is then emptied before M2 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text2Speech = ejercicioName;
                    ttsManager.initQueue(text2Speech);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    //seguridad gif animado
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, for example after coming
        // back from DetailActCls. The countdown is not restarted here.
        gifImageView.startAnimation();
    }

    //cuando se cierra el view con el gif
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //si se pausa
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown. It resumes only through continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. getActivity() returns null once the
        // fragment is detached, so this must run while it is attached. commit() schedules the
        // change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
