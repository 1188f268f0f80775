/*
 * Shows the rest period before the third exercise of day 21, counts it down, and then replaces
 * itself with M3. onCreateView reads exercise names and media from static fields of Dia21, loads
 * the GIF and starts a countdown of Dia21.timePause seconds. The countdown ticks every 100 ms,
 * updates the seconds label and progress bar, and stores the time left in timeRemaining. The
 * pause, info, back and forward buttons and onPause stop it by setting isPaused or isCanceled,
 * which each tick checks before cancelling itself. Continue clears both flags and starts a new
 * countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.w.M3;

/**
 * Fragmento de pausa para ejercicios
 */
public class P3 extends Fragment {


    /**
     * After onCreateView this points at the timer label, not the "prepárate" text, because it is
     * reassigned further down.
     */
    private TextView textView;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * upcoming exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar mRoundBar;
    private TTSManager mTtsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView Miga;
    /**
     * Shared stop signal: any running countdown sees it on its next tick and cancels itself, so it
     * never reaches onFinish.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a countdown still running cannot load M3 on top
     * of the fragment they already loaded.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time in milliseconds seen by a tick; continue resumes from it. It stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0L;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        /**
         * PASE DE VARIABLES
         */

         ejercicio0Name  = Dia21.ejercicio02;
         // This pause sits between exercise 2 and 3, so the title, GIF and detail extras all come
         // from the 03 fields.
         ejercicioName  = Dia21.ejercicio03;
         ejercicioDesc  = Dia21.desc03;
         ejercicioGif  = Dia21.gif03;
         ejercicioVideo  = Dia21.video03;




        /**
         * BOTONES -- INFO A DETALLES,
         * CONTINUAR,
         * PAUSA
         */


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        Miga = (GifImageView) rootView.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the same view that onStart, onStop and the buttons later start
        // and stop.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(Miga);




        // Marks the third step indicator (ejer3) with the exercise icon tinted dark red, showing
        // which exercise comes next.
        ImageView iconoEjer = rootView.findViewById(R.id.ejer3);
        iconoEjer.setImageResource(R.drawable.ic_ejercicios);
        iconoEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params2 = iconoEjer.getLayoutParams();
        params2.height = 100;





        // Final copies let the anonymous info listener use the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;




        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Miga.stopAnimation();
                // Stops the countdown before the detail screen opens; on return it does not
                // restart by itself, only continue resumes it.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);

            }
        });


        //--------TEXTO PREPARATE EN PAUSA
        textView = rootView.findViewById(R.id.textPausa);
        // The label keeps this text; the field is then reused for the timer label.
        textView.setText(R.string.preparate);

        // Must be set before any listener or countdown callback runs, since all of them read the
        // "voz" and "pito" flags; both default to true when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //--------FIN DEL TEXTO





        /**
         * TIEMPO DE CUENTA REGRESIVA EN PAUSA
         */


        duration = Integer.parseInt(Dia21.timePause);
        mRoundBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mRoundBar.setRotation(180);
        // Every later setText on textView writes the remaining seconds here.
        textView = (TextView) rootView.findViewById(R.id.timer);


        //--------TTS -- VOZ
        mTtsManager = new TTSManager();
        // TTS is set up before the countdown starts, because its onFinish may already speak.
        mTtsManager.init(getContext());
        //--------FIN DEL TTS



        //--------CUENTA / TIMER DE PAUSA
        int time = duration * 1000;

        //--------FIN DE CUENTA



        /**
         * BOTONES PAUSA,
         * EJERCICIO ANTERIOR / SIGUIENTE EJERCICIO,
         * CONTINUAR EN PAUSA
         */






        //--------BTN DE PAUSA
        final ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {


                Miga.stopAnimation();
                // Only stops the countdown at its next tick; timeRemaining keeps the value for
                // continue.
                isPaused = true;

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = getResources().getString(R.string.sn_pause);
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ
            }
        });
        //--------FIN DE PAUSA





        //---------BOTON VOLVER SIN ANIMACIN A EJERCICIO ANTERIOR
        final ImageView back = (ImageView) rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Both flags are set so the running countdown cancels instead of later loading M3
                // over M2.
                isPaused = true;
                isCanceled = true;

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = ejercicio0Name;
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ

                //--------CARGA EJERCICIO ANTERIOR
                Fragment fragment = new M2();
                // Back always goes to M2 and speaks ejercicio0Name, the name of exercise 2.
                loadFragment(fragment);
                //--------FIN DE LA CARGA

            }


        });
        //---------FIN DEL BOTON


        //---------BOTON VOLVER SIN ANIMACIN A SIGUIENTE EJERCICIO
        final ImageView front = (ImageView) rootView.findViewById(R.id.right);
        front.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                isPaused = true;
                isCanceled = true;

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = ejercicioName;
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ


                //--------CARGA SIGUIENTE EJERCICIO
                Fragment fragment = new M3();
                // Forward skips the rest of the pause and opens M3 right away.
                loadFragment(fragment);
                //--------FIN DE LA CARGA



            }


        });
        //---------FIN DEL BOTON



        //--------BTN CONTINUAR
        final ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The "voz" preference gates every spoken cue.
                if (sharedPref.getBoolean("voz",true)){
                    String vozText = getResources().getString(R.string.sn_weiter);
                    mTtsManager.initQueue(vozText);
                }

                Miga.startAnimation();
                // Clearing both flags before the new countdown starts keeps its first tick from
                // cancelling it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick; with no tick yet this is 0.
                long Time = timeRemaining;

                // Same tick logic as the first countdown, but its onFinish loads M3 without the
                // whistle or the spoken name.
                new CountDownTimer(Time, 100) {

                    @Override
                    public void onTick(long l) {
                        // The flags are read on every tick, so pausing takes effect within about
                        // 100 ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            int timeFin = duration * 10;
                            int progress = (int) (l / timeFin);
                            mRoundBar.setProgress(progress);

                            // Guarda el tiempo restante
                            timeRemaining = l;

                        } else {
                            // Cancela el temporizador cuando se pausa
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });
        //--------FIN DEL BOTON CONTINUAR


        //--------TOMA EL TIEMPO DE LA PAUSA
        new CountDownTimer(time,100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // Progress is remaining milliseconds over duration*10. For example, with
                    // duration 30, timeFin is 300; at 30000 ms left progress is 100, and at 15000
                    // ms it is 50.
                    int timeFin = duration * 10;
                    int progress = (int) (l / timeFin);
                    mRoundBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = l;

                } else {
                    // Cancela el temporizador cuando se pausa
                    cancel();
                }
            }

            // Runs only when the countdown was never cancelled: it whistles if "pito" is on,
            // speaks the next exercise if "voz" is on, empties the bar and moves to M3.
            public void onFinish() {


                //--------PITO AL FINALIZAR
                if (sharedPref.getBoolean("pito",true)){SoundPool.playWhistle(getContext());}
                //--------FIN DEL PITO

                //--------VOZ
                if (sharedPref.getBoolean("voz",true)){
                    // Announces exercise 3 as this screen hands over to M3.
                    String vozText = ejercicioName;
                    mTtsManager.initQueue(vozText);
                }
                //--------FIN DE LA VOZ


                mRoundBar.setProgress(0);


                // Automatic move to the exercise that follows this pause.
                Fragment fragment = new M3();
                loadFragment(fragment);

            }


        }.start();
        //--------FIN TOMA EL TIEMPO DE LA PAUSA








        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again.
        Miga.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        Miga.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        Miga.stopAnimation();
        // Leaving the screen also stops the countdown; the user resumes it with continue.
        isPaused = true;

    }

    /**
     * CARGA FRAGMENTO
     * @param fragment
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replace in content_main needs getActivity() to be non-null, so the fragment must
        // still be attached when a button or countdown calls this.
        fragmentTransaction.commit(); // save the changes
    }



}
