/*
 * Runs the timed rest screen that comes before the exercise whose title, description, gif and
 * video it copies from static fields of Ent06Activity, then moves on to the M7 fragment.
 * onCreateView wires every control and starts a countdown of Ent06Activity.timePause seconds that
 * refreshes the timer text and progress bar every 100 ms. The buttons and timer callbacks share
 * isPaused, isCanceled and timeRemaining: setting either flag makes the running timer cancel
 * itself at its next tick, and the continue button starts a fresh timer from the last recorded
 * timeRemaining. The arrow buttons abandon the rest and replace this fragment with M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it scales both the starting time and the progress formula, so
     * it must be above zero or the progress division fails.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    private TTSManager ttsManager = null;
    /**
     * Checked by every timer tick; the pause, info and arrow taps and onPause set it, and only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they leave the screen, so the old timer cancels
     * itself on its next tick; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; it stays 0 until the first tick, and the
     * continue button resumes from this value.
     */
    private long timeRemaining = 0;


    /**
     * Name of the preceding exercise, spoken when the left arrow goes back to M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These statics are read once per view creation, so Ent06Activity must have filled them
        // before this fragment is shown.
        ejercicio0Name = Ent06Activity.ejercicio06;
        ejercicioName = Ent06Activity.ejercicio07;
        ejercicioDesc = Ent06Activity.desc07;
        ejercicioGif = Ent06Activity.gif07;
        ejercicioVideo = Ent06Activity.video07;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ic_ejer = root.findViewById(R.id.ejer7);
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        ic_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Set before the view's first layout pass, so the 100-pixel height is used without a
        // requestLayout call.
        ic_ejer.getLayoutParams().height = 100;


        // Final copies let the anonymous listener use the values as they stood during this call.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout layout = root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown, which stays stopped after
                // returning until the user taps continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);

            }
        });


        // Llamar al metodo getDefaultSharedPreferences que nos devuelve
        // un objeto SharedPreferences listo para usarse
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        final TextView timee = root.findViewById(R.id.textPausa);
        timee.setText(R.string.preparate);

        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer; for example "30" gives a 30-second rest.
        duration = Integer.parseInt(Ent06Activity.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar half a turn makes its filled part start from the opposite end.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long, e.g. 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;


        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag stops the countdown: the timer cancels itself within about 100 ms,
                // and timeRemaining keeps the value for resuming.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje_text);
                }

            }
        });


        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before navigating so this fragment's timer stops at its next
                // tick instead of counting on after the screen is replaced.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_desc = ejercicio0Name;
                    ttsManager.initQueue(mensaje_desc);
                }

                // Cargar Fragment anterior
                loadFragment(new M6());

            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_desc = ejercicioName;
                    ttsManager.initQueue(mensaje_desc);
                }

                // Cargar Next Fragment
                loadFragment(new M7());

            }
        });


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_desc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje_desc);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts so its first tick does not
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // A new timer built from timeRemaining continues the seconds that were left rather
                // than restarting the full rest.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress is the share of the full rest still left, scaled to 100:
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // Unlike the first timer's finish, reaching the end after a resume only
                    // navigates, with no whistle and no spoken name.
                    public void onFinish() {

                        // Cargar Next Fragment
                        loadFragment(new M7());

                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is created, without waiting for a tap.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 2900 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // Both sound cues default to on when the "pito" or "voz" preference has never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje_desc = ejercicioName;
                    ttsManager.initQueue(mensaje_desc);
                }

                // The bar is zeroed here because the last tick can leave a small value above 0.
                progressBar.setProgress(0);
                // Cargar Next Fragment
                loadFragment(new M7());

            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown stays stopped until continue is tapped.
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
        // Setting the flag makes the countdown halt at its next tick while the fragment is paused.
        isPaused = true;
    }

    /**
     * Swaps in the given fragment in the host activity's R.id.content_main container; the fragment
     * must be attached, because the call goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run on the main thread later rather than doing it
        // immediately.
        fragmentTransaction.commit(); // save the changes
    }


}
