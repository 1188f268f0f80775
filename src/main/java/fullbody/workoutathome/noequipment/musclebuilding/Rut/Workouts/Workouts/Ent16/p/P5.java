/*
 * Runs the rest countdown that comes before the exercise held in Ent16Activity's 05 fields: it
 * shows that exercise's name and GIF, marks its slot, and counts down Ent16Activity.timePause
 * seconds on a 100 ms tick. Each timer tick reads the shared isPaused and isCanceled flags,
 * cancels itself once either is set, and otherwise stores what is left in timeRemaining. Pause,
 * the info tap and onPause stop the count, and continuar starts a new timer from timeRemaining.
 * When a timer ends, or an arrow is tapped, loadFragment puts M5 in place, or M4 for the left
 * arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M5;

public class P5 extends Fragment {
    /**
     * Started in onStart and restarted by continuar; stopped in onStop, onPause, the info tap and
     * the pause tap.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Ent16Activity.timePause; it is also the divisor for the
     * progress value.
     */
    private int duration;
    /**
     * Each running timer reads this on every tick and cancels itself once it is true, so a paused
     * count is never resumed, only replaced by a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrow buttons so the running timer cancels on its next tick instead of finishing
     * and loading M5 over the chosen fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; 0 until the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Taken from ejercicio04 and spoken when the left arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent16Activity.ejercicio04;
        ejercicioName = Ent16Activity.ejercicio05;
        ejercicioDesc = Ent16Activity.desc05;
        ejercicioGif = Ent16Activity.gif05;
        ejercicioVideo = Ent16Activity.video05;
        TextView tt = view.findViewById(R.id.titulo);
        tt.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Gives the ejer5 slot the exercise icon, tints it with color_rojo_dark, and sets its
        // height to 100, which LayoutParams reads as pixels.
        ImageView ej = view.findViewById(R.id.ejer5);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter((ContextCompat.getColor(getContext(), R.color.color_rojo_dark)), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        params.height = 100;
        // Final copies let the anonymous listener capture the values held at this point.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown before DetailActCls opens. After returning, only
                // continuar restarts the count.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", desc);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video",video);
                startActivity(detailIntent);
            }
        });
        TextView pausetxt = view.findViewById(R.id.textPausa);
        pausetxt.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Ent16Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: for example, 30 becomes 30000.
        long durationInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees this within one 100 ms tick and cancels itself, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer so its onFinish cannot later load M5 over M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                Fragment exerciseTimerFragment = new M4();
                loadFragment(exerciseTimerFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead stops the count, speaks the upcoming name, and opens M5 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                Fragment exerciseTimerFragment = new M5();
                loadFragment(exerciseTimerFragment);
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clearing both flags lets the new timer's ticks run. Older timers that have
                // already cancelled stay stopped.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //Recargo el timer
                long time = timeRemaining;
                // Resumes from timeRemaining: if the count was paused at 12400 ms of a 30 s rest,
                // the bar restarts at 12400 / 300 = 41.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long time) {
                        if (isPaused == false && isCanceled == false) {
                            textView.setText(String.valueOf(time / 1000));
                            int progress = (int) (time / (duration * 10)); // Porcentaje restante
                            progressBar.setProgress(progress);
                            //Se necesita para recoger el tiempo al reanudar el Fragment
                            timeRemaining = time;
                        } else {
                            //Quitar el Timer Background
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // nothing before opening M5.
                        Fragment exerciseTimerFragment = new M5();
                        loadFragment(exerciseTimerFragment);
                    }
                }.start();
            }
        });
        // This first countdown starts as soon as the view is built, with no tap needed.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused == false && isCanceled == false) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, 15000 ms left of a 30 s rest gives 15000 / 300 = 50, and 1000
                    // ms left gives 3.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante
                    progressBar.setProgress(progress);
                    //Se necesita para recoger el tiempo al reanudar el Fragment
                    timeRemaining = millisUntilFinished;
                } else {
                    //Quitar el Timer Background
                    this.cancel();
                }
            }
            @Override
            public void onFinish() {
                // Whistle and voice are both on when the "pito" and "voz" preferences have never
                // been stored.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, because the last tick can leave it above 0.
                progressBar.setProgress(0);
                Fragment exerciseTimerFragment = new M5();
                loadFragment(exerciseTimerFragment);
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown stays stopped
        // until continuar is tapped.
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
        // Stops the countdown whenever the fragment is paused, for example when DetailActCls
        // covers it.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used. The given fragment
        // replaces whatever R.id.content_main holds.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
