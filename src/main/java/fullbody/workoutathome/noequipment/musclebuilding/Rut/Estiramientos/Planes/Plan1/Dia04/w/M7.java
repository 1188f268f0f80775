/*
 * Presents the seventh exercise of the Dia04 routine, then moves on to P8 when its countdown of
 * Dia04.timeSerie seconds ends, after an optional whistle and spoken announcement of the eighth
 * exercise. Exercise data comes from Dia04's static fields, and one countdown starts as soon as
 * the view is built. The countdown, the buttons and the lifecycle callbacks coordinate through the
 * isPaused, isCanceled and timeRemaining fields: stopping means setting a flag the tick callback
 * checks, and resuming means a new countdown from the saved time. The arrow buttons lead to
 * StretchPauseFragment7 or P8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.pause.StretchPauseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P8;

public class M7 extends Fragment{

    /**
     * Seconds remaining as text; it is set before the first countdown starts, so ticks find it
     * ready.
     */
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Set by the info, pause and arrow buttons and by onPause, and cleared only by continue; a
     * ticking countdown cancels when it sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so the countdown of this screen cancels itself rather than
     * later calling onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest unpaused tick; continue's countdown starts from this, and it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise; it fixes the first countdown's length and the scale of the progress
     * bar.
     */
    private int duration;
    private GifImageView gifImageView;


    public M7() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // Depends on Dia04's static fields having been set before this view is built.
        ejercicio = Dia04.ejercicio07;

        desc = Dia04.desc07;
        gif = Dia04.gif07;
        video = Dia04.video07;
        // Used only for the voice cue on moving right or on finishing.
        ejercicioNext = Dia04.ejercicio08;

        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);


        // Glide puts the gif into the view, and onStart and onStop toggle its animation.
        Glide.with(M7.this)
                .load(gif)
                .into(gifImageView);

        ImageView imagenDia04 = (ImageView) view.findViewById(R.id.ejer7);
        imagenDia04.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagenDia04.getLayoutParams();
        // This pixel height takes effect at the view's first layout, which has not happened yet.
        params.height = 100;


        //Al pulsar el ícono de info nos lleva a la ventana de detalle (DetailActCls)
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        LinearLayout iconInfo = (LinearLayout) view.findViewById(R.id.info);
        iconInfo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        // The countdown stops while the detail screen is shown, and only continue
                        // restarts it.
                        isPaused = true;
                        Intent startIntent = new Intent(getContext(), DetailActCls.class);
                        startIntent.putExtra("titulo", titleText);
                        startIntent.putExtra("desc", descText);
                        startIntent.putExtra("gif", gifUrl);
                        startIntent.putExtra("video", videoUrl);

                        startActivity(startIntent);
                    }
                });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timeSerie is not an integer. It must also be greater than zero,
        // since the progress value divides by duration times ten.
        duration = Integer.parseInt(Dia04.timeSerie);


        //Botón CONTINUAR / comenzar ejercicio
        final ImageView iconContinue = (ImageView) view.findViewById(R.id.continuar);
        iconContinue.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;
                        // New countdown over the saved remaining time, 100 ms per tick. Example:
                        // 40 s total and 30000 ms saved run 30 s more, starting the bar at 30000 /
                        // 400 = 75.
                        new CountDownTimer(timeRemaining, 100) {
                            public void onTick(long millisUntilFinished) {
                                if (isPaused || isCanceled) {
                                    //if isPaused or isCanceled is true, cancel the countdown
                                    cancel();
                                } else {
                                    // update views to display the time remaining
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Fraction of time left, in hundredths. Example: duration 40
                                    // and 10000 ms left give 10000 / 400 = 25.
                                    final int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);
                                    timeRemaining = millisUntilFinished;
                                }
                            }

                            public void onFinish() {
                                //is stopped
                                onCountdownFinish();
                            }
                        }.start();
                        // Voice cues are on unless voz was stored as false.
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String combined = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(combined);

                        }
                    }
                }
        );

        //Botón PAUSA
        final ImageView iconPause = (ImageView) view.findViewById(R.id.pausa);
        iconPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gifImageView.stopAnimation();
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String combined = getResources().getString(R.string.sn_pause);
                            ttsManager.initQueue(combined);
                        }
                        // the running countdown cancels itself on its next tick
                        isPaused = true;
                    }
                }
        );


        //Botón logo Izquierda
        final ImageView iconLeft = (ImageView) view.findViewById(R.id.left);
        iconLeft.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both flags go up before the switch, so the old countdown cancels on its
                        // next tick instead of completing after the screen has changed.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String pausa = getResources().getString(R.string.pausa);
                            // Pause string and exercise name are joined as they are, with nothing
                            // between them.
                            String combined = pausa + ejercicio;
                            ttsManager.initQueue(combined);
                        }
                        // Left goes to StretchPauseFragment7 and right to P8; finishing also goes
                        // to P8.
                        loadFragment(new StretchPauseFragment7());

                    }
                }
        );

        //Botón logo Derecha
        final ImageView iconRight = (ImageView) view.findViewById(R.id.right);
        iconRight.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same as left, but the spoken name is the next exercise.
                        isPaused = true;
                        isCanceled = true;
                        if (sharedPref.getBoolean("voz", true) == true) {
                            String pausa = getResources().getString(R.string.pausa);
                            String combined = pausa + ejercicioNext;
                            ttsManager.initQueue(combined);
                        }
                        loadFragment(new P8());
                    }
                }
        );

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the remaining time empties toward the far side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Must exist before any countdown or tap, because every spoken cue uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timeSerie "30" gives 30000 ms.
        int milis = duration * 1000;

        // Counting starts right away; continue is needed only to resume after a pause.
        new CountDownTimer(milis, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //if isPaused or isCanceled is true, cancel the countdown
                    cancel();
                } else {
                    // update views to display the time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 30 and 6000 ms left give 6000 / 300 = 20.
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Paused ticks skip this line, so the value stays at the time the countdown
                    // stopped.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                //is stopped
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    //Gettar el gif dependiendo el ciclo de vida del fragment (no se vea en el fondo)
    @Override
    public void onStart() {
        super.onStart();
        // Animation resumes whenever the fragment is visible again, while the countdown stays
        // paused until continue.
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

        // Leaving the foreground pauses the countdown through the flag, and timeRemaining keeps
        // what was left.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset because the last tick usually fires with time still left, leaving the bar slightly
        // filled.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true) == true) {
            // Plays only if pito is on, which is its default.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true) == true) {
            String pausa = getResources().getString(R.string.pausa);
            String combined = pausa + ejercicioNext;
            ttsManager.initQueue(combined);
        }
        loadFragment(new P8());

    }

    /**
     * Shows the given fragment in the activity's content_main container, with no back stack entry,
     * so Back does not return here. getActivity must return the host, so the fragment has to be
     * attached, and commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
