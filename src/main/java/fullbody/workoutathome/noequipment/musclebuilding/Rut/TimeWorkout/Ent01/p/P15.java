/*
 * Runs the timed "get ready" pause shown before one exercise of the workout, reading that
 * exercise's name, description, GIF and video from static fields of Time01Act. The pause length
 * comes from Time01Act.timePause, and a countdown updates a seconds label and a progress bar until
 * it ends and moves on to M15. The flags isPaused and isCanceled are shared by every click handler
 * and every countdown, and a countdown cancels itself on its next tick once either flag is set.
 * The value timeRemaining keeps the last ticked time, so continuar can resume from it with a new
 * countdown. Speech through TTSManager and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M15;

public class P15 extends Fragment  {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Read by the onTick of every countdown in this fragment. Setting either flag makes the
     * running timer call cancel() rather than touch the views. Only continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo ,ejercicioDesc;

    /**
     * Milliseconds left at the last tick that ran while not paused. It is still 0 before the first
     * tick, so continuing that early starts a zero-length countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name comes from entry 14 and is spoken when the left arrow returns to M14. The
        // remaining fields describe entry 15, the exercise this pause leads into.
        ejercicio0Name = Time01Act.ejercicio14;
        ejercicioName = Time01Act.ejercicio15;
        ejercicioDesc = Time01Act.desc15;
        ejercicioGif = Time01Act.gif15;
        ejercicioVideo = Time01Act.video15;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter paints every opaque pixel of the icon dark red while keeping its
        // outline.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // This height is in pixels rather than dp, so the rendered size varies with screen
        // density.
        params.height = 100;

        // Final locals that the anonymous info listener captures as extras for DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown. Nothing here resumes
        // it on return, so continuar is needed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            };
        });


        TextView textPausa = (TextView)view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds. An empty or non-numeric timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Time01Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; a timePause of "30" gives 30000.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; //decrement every 100 millisecond

        ImageView pausa = (ImageView)view.findViewById(R.id.pausa);
        // Only the GIF and the flag change here. The active countdown cancels at its next tick and
        // leaves timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

            }// Fin onClick()
        });// Fin setOnClickListener()

        ImageView left = (ImageView)view.findViewById(R.id.left);
        // The arrows set isCanceled along with isPaused before the fragment is replaced. That
        // makes this fragment's countdown cancel on its next tick instead of updating views being
        // removed.
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                loadFragment(new M14());

            }// Fin onClick()
        });// Fin setOnClickListener()

        ImageView right = (ImageView)view.findViewById(R.id.right);
        // Ends the pause early, speaks this exercise's name and loads M15 directly.
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                loadFragment(new M15());

            }// Fin onClick()
        });// Fin setOnClickListener()

        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new countdown from timeRemaining, using the same
        // tick logic as the first countdown.
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing at 12300 ms left gives a new 12300 ms countdown that shows
                // 12 seconds.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; //decrement every 100 millisecond

                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // duration*10 is the number of milliseconds per percent of the pause.
                            // With duration 30 the divisor is 300, so 9000 ms left gives progress
                            // 30.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // save remaining time
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown ends without whistle or speech and does not zero the
                        // bar, unlike the first one.
                        loadFragment(new M15());
                    }
                }.start();

            }// Fin onClick()
        });// Fin setOnClickListener()

        // The first countdown begins as soon as the view is created and covers the whole pause.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // save remaining time
                }
            }
            @Override
            public void onFinish() {
                // A missing "pito" or "voz" preference is treated as on, because the default is
                // true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Zeroed here so the bar finishes empty regardless of the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }// Fin onCreateView()


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. A countdown stopped by onPause stays stopped until
        // continuar.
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
        // Going to the background pauses the countdown through the shared flag, so it stops at its
        // next tick.
        isPaused = true;
    }


    /**
     * Swaps the fragment in R.id.content_main for the given one and commits. This relies on
     * getActivity() being non-null when a button is tapped or a countdown ends.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
