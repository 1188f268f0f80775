/*
 * Runs the rest countdown shown before the tenth exercise of this day. It shows that exercise's
 * name, GIF and info, then moves the host activity on to M10 when time runs out. onCreateView
 * reads the exercise data and the rest length from static fields of Dia01ActTime, wires the
 * buttons and starts a timer that ticks every 100 ms. Timers and click handlers share isPaused,
 * isCanceled and timeRemaining: a raised flag makes the running timer cancel itself on its next
 * tick, and continuar starts a fresh timer from the last recorded remaining time. Left and right
 * skip straight to M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, parsed from Dia01ActTime.timePause; it also sets the divisor
     * for the progress value.
     */
    private int duration;
    /**
     * Raised by pausa, the info panel and onPause; only continuar lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through left or right, so that no timer keeps driving this view.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from here. It
     * stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when going back with left.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once here, so later changes to them don't reach a view that
        // is already built.
        ejercicio0Name = Dia01ActTime.ejercicio09;//anterior
        ejercicioName = Dia01ActTime.ejercicio10;
        ejercicioDesc = Dia01ActTime.desc10;
        ejercicioGif = Dia01ActTime.gif10;
        ejercicioVideo = Dia01ActTime.video10;

        TextView titulo_ejer = view.findViewById(R.id.titulo);
        titulo_ejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's indicator image in the layout with a dark red tint and a height of
        // 100.
        ImageView ejercicioImg = view.findViewById(R.id.ejer10);
        ejercicioImg.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImg.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImg.getLayoutParams();// Obtener los parámetros de diseño actuales
        params.height = 100;// Establecer la altura deseada en píxeles

        // Copied into locals so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoEjer = view.findViewById(R.id.info);
        infoEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // GIF, but the timer stays stopped until continuar because only that handler
                // clears isPaused.
                gifImageView.stopAnimation();isPaused = true;
                Intent i = new Intent( getContext(), DetailActCls.class );
                i.putExtra( "titulo", titu );
                i.putExtra( "desc", des );
                i.putExtra( "gif", g );
                i.putExtra( "video", v );
                startActivity( i );
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause does not hold a plain integer.
        duration = Integer.parseInt(Dia01ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);// Girar el ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init( getContext() );

        // Rest length in milliseconds, computed in int before widening; a timePause of "30" gives
        // 30000.
        long duration2 = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only raises the flag. The timer sees it on its next tick and cancels itself,
                // leaving timeRemaining at its last value.
                gifImageView.stopAnimation();isPaused = true;
                // Voice cues play unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)){
                    String createText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue( createText );
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so the running timer
                // cancels itself on its next tick instead of updating this view.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicio0Name2 = ejercicio0Name;
                    ttsManager.initQueue( ejercicio0Name2 );
                }
                loadFragment( new M9() );//click anterior
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue( ejercicioName2 );
                }
                loadFragment( new M10() );//click siguiente
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                    if (sharedPref.getBoolean("voz", true)){
                        String createText = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue( createText );
                    }

                // A new timer is needed because the paused one cancelled itself. Clearing both
                // flags first lets the new timer's ticks through.
                gifImageView.startAnimation();isPaused = false;isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left. With duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and the full 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else this.cancel();
                    }

                    @Override
                    public void onFinish() {
                        // Ending after a resume moves on without the whistle or the spoken name
                        // that the first timer gives.
                        loadFragment( new M10() );//ejercicio siguiente
                    }
                }.start();

            }
        });

        // The first run of the countdown, started as soon as the view is built.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms left shows as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else this.cancel();
            }
            public void onFinish() {
                // Plays the whistle unless "pito" is false, then speaks this exercise's name as
                // the rest ends.
                if(sharedPref.getBoolean("pito", true)){ SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)){
                    String ejercicioName2 = ejercicioName;
                    ttsManager.initQueue( ejercicioName2 );
                }
                // Empties the bar, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment( new M10() );//termina el Tiempo
            }
        }.start();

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
        // Leaving the screen stops the countdown as well as the GIF, and only continuar resumes
        // it.
        gifImageView.stopAnimation();isPaused = true;
    }

    /**
     * Swaps whatever sits in the host activity's content_main container for the given fragment.
     * commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
