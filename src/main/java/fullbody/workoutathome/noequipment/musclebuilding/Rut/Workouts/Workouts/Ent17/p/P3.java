/*
 * Runs the rest countdown shown before the fourth exercise of the Ent17 routine. It reads that
 * exercise's name, description, GIF, video and the rest length from static fields on
 * Ent17Activity. onCreateView fills the shared pause layout, wires the buttons and starts a
 * countdown that ticks every 100 ms, updating the seconds label and progress bar and saving the
 * remaining milliseconds in timeRemaining. The isPaused and isCanceled flags are shared by the
 * buttons, onPause and both timers, and a running timer cancels itself on the first tick that sees
 * either flag set. Continue starts a new timer from timeRemaining, and each exit swaps in M2 or M3
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, also used as the divisor for the progress percentage.
     */
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioDesc,ejercicioName,ejercicioGif,ejercicioVideo;

    /**
     * Set by the info, pause, left and right buttons and by onPause; each timer checks it on every
     * tick, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; it stays 0 until the first tick, and it is the
     * starting length of the timer that continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, which the left button speaks before going back
        // to M2; the other four values describe the exercise this rest leads into.
        ejercicio0Name = Ent17Activity.ejercicio02 ;
        ejercicioName = Ent17Activity.ejercicio03  ;
        ejercicioDesc = Ent17Activity.desc03 ;
        ejercicioGif = Ent17Activity.gif03 ;
        ejercicioVideo = Ent17Activity.video03  ;



        TextView tituloView = rootView.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout item = rootView.findViewById(R.id.info);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the GIF and the countdown; neither this path nor
                // onPause restarts the timer, so the user resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailIntent = new Intent(getContext() , DetailActCls.class);//cargamos el intent

                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", gif);
                detailIntent.putExtra("video", video);

                startActivity(detailIntent);
            }
        });

        TextView textView2 = rootView.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer; the value
        // must also be positive because the progress math divides by duration * 10.
        duration = Integer.parseInt(Ent17Activity.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and empties from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic before it is widened to long; a rest of 30 gives 30000 ms.
        long time = duration * 1000;

        ImageView textPausa = rootView.findViewById(R.id.pausa);
        textPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues are on by default when "voz" has never been saved; the same key gates
                // every spoken cue here.
                boolean vozOn = sharedPref.getBoolean("voz", true);
                if(vozOn) {
                    String hi = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(hi);
                }


            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, so it stops
                // updating views once M2 replaces this fragment.
                isCanceled = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if(vozOn) {
                    String hi = ejercicio0Name;
                    ttsManager.initQueue(hi);
                }

                M2 fragment2 = new M2();
                loadFragment(fragment2);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest by speaking the upcoming exercise and going straight to M3, which
                // is where the countdown also ends up.
                isPaused = true;
                isCanceled = true;

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if(vozOn) {
                    String hi = ejercicioName;
                    ttsManager.initQueue(hi);
                }

                M3 fragment3 = new M3();
                loadFragment(fragment3);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if(vozOn) {
                    String hi = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(hi);
                }

                gifImageView.startAnimation();

                // Clearing the flags lets the new timer's ticks run, because the old timer already
                // cancelled itself when the flags were set.
                isPaused = false;
                isCanceled = false;

                // Starts from the last saved remaining time; when it ends it only loads M3,
                // without the whistle or the spoken name that the first timer plays.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long timeRemaining) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + timeRemaining / 1000);
                            // Percent of the rest still left, on a scale of 100: with duration 30,
                            // 15000 ms remaining gives 15000 / 300 = 50.
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // The parameter shadows the field, so the outer instance is named
                            // explicitly; saving the value here is what lets continue resume from
                            // this point.
                            P3.this.timeRemaining = timeRemaining;
                        }
                    }

                    @Override
                    public void onFinish() {
                        M3 fragment3 = new M3();
                        loadFragment(fragment3);
                    }
                }.start();
            }
        });

        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long timeRemaining) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms shows as 2.
                    textView.setText("" + timeRemaining / 1000);
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    P3.this.timeRemaining = timeRemaining;
                }
            }

            @Override
            public void onFinish() {

                boolean pitoOn = sharedPref.getBoolean("pito", true);
                if(pitoOn) {
                    SoundPool.playWhistle(getContext());
                }

                boolean vozOn = sharedPref.getBoolean("voz", true);
                if(vozOn) {
                    String hi = ejercicioName;
                    ttsManager.initQueue(hi);
                }

                // Cleared explicitly because the last tick comes before zero and leaves a small
                // value on the bar.
                progressBar.setProgress(0);
                M3 fragment3 = new M3();
                loadFragment(fragment3);

            }

        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible but leaves isPaused set, so a
        // countdown halted by onPause stays halted.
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
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's R.id.content_main container; the fragment must be
     * attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
